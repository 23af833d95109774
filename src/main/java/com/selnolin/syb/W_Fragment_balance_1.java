/*
 * Lists the user's recharge records in a fragment. onCreateView finds the list and its empty view,
 * then starts chongzhilist, which shows a progress dialog and fetches HttpIp.SiYi_Hchongzhi on a
 * background thread. The worker stores the parsed reply in chongzhiinfo and posts a result code to
 * handler_chongzhi. On the main thread the handler copies the rows into Temp_ChongZhi, which backs
 * MyListAdapter_chongzhi, or shows a toast. Each row's status picks its label and colour.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.HChongzhiM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A page of W_Account_balance_viewpageActivity: the company's recharge rows (first tab of the
 * balance screen), loaded from HttpIp.SiYi_Hchongzhi as W_Account_Balance_Activity loads them.
 */
public class W_Fragment_balance_1 extends Fragment {
	/**
	 * Set in onCreateView before chongzhilist starts, because the worker thread reads the user id
	 * and role from it.
	 */
	private SharedPreferences sp;
	private ListView listview;
	private TextView refund_null;
	private ProgressDialog pd_chongzhi;
	private HChongzhiM chongzhiinfo;
	/**
	 * The list the adapter reads; it is filled only on the main thread, in the handler.
	 */
	private List<HChongzhiM.Chongzhiinfo> Temp_ChongZhi = new ArrayList<HChongzhiM.Chongzhiinfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.w_refund_listview, container, false);
		listview = (ListView) view.findViewById(R.id.refund_listview);
		refund_null = (TextView) view.findViewById(R.id.refund_null);
		// refund_null shows whenever the adapter is missing or has no rows, which covers a failed
		// load and an empty reply.
		listview.setEmptyView(refund_null);
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		// Runs on every onCreateView, so a recreated view loads again.
		chongzhilist();
		return view;
	}

	/**
	 * Created with the fragment, so it is bound to the main looper.
	 */
	Handler handler_chongzhi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the detach check, so it closes even when the fragment
			// has left its activity.
			if (pd_chongzhi.isShowing()) {
				pd_chongzhi.dismiss();
			}
			// A reply can arrive after the fragment has detached; then getActivity is null and no
			// toast or list update is attempted.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Clearing before addAll keeps a repeat load from doubling the rows.
				Temp_ChongZhi.clear();
				Temp_ChongZhi.addAll(chongzhiinfo.getData());
				// A fresh adapter is set each time rather than notifying an old one.
				listview.setAdapter(new MyListAdapter_chongzhi());
				break;
			case 1:
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				// The exception path posts code 2 with no text, so null falls back to Local_EXCE;
				// the server path passes its own msg.
				PromptManager.showToast(getActivity(), msg.obj == null ? getString(R.string.Local_EXCE)
						: (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void chongzhilist() {
		pd_chongzhi = new ProgressDialog(getActivity());
		pd_chongzhi.setMessage("获取数据中...");
		pd_chongzhi.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// A missing "id" preference is sent as an empty string.
					params.put("uid", sp.getString("id", ""));
					// Only page 1 is requested; no later pages are fetched.
					params.put("ye", 1);
					// The stored role goes as "type"; empty if never saved.
					params.put("type", sp.getString("role", ""));
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hchongzhi, params);
					// An empty reply is code 1, which shows the FAIL toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_chongzhi.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						chongzhiinfo = gson.fromJson(jsonStr, HChongzhiM.class);
						// Only msgcode "1" is success; any other code sends the server's msg with
						// code 2.
						if (chongzhiinfo.getMsgcode().equals("1")) {
							handler_chongzhi.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = chongzhiinfo.getMsg();
							handler_chongzhi.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// No text is attached here; the handler supplies Local_EXCE for a null obj.
					Message msg = Message.obtain();
					msg.what = 2;
					handler_chongzhi.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Shows Temp_ChongZhi by position; getItemId is the position itself.
	 */
	class MyListAdapter_chongzhi extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_ChongZhi.size();
		}

		@Override
		public Object getItem(int arg0) {
			return Temp_ChongZhi.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Inflates a row only when there is no recycled view to reuse.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.w_account_balance_listadapter, null);
			}
			TextView txt_name = (TextView) view.findViewById(R.id.tv_name);
			TextView txt_price = (TextView) view.findViewById(R.id.tv_monry);
			TextView txt_time = (TextView) view.findViewById(R.id.tv_date);
			TextView txt_statue = (TextView) view.findViewById(R.id.tv_state);
			HChongzhiM.Chongzhiinfo info = Temp_ChongZhi.get(position);
			txt_name.setText(info.getName());
			txt_price.setText(info.getPrice());
			txt_time.setText(info.getDate());
			// Status "0" shows 进行中 in Title_red; every other value, including null, shows 交易完成 in
			// TextColorGray.
			if ("0".equals(info.getStatus())) {
				txt_statue.setText("进行中");
				txt_statue.setTextColor(getResources().getColor(R.color.Title_red));
			} else {
				txt_statue.setText("交易完成");
				txt_statue.setTextColor(getResources().getColor(R.color.TextColorGray));
			}
			return view;
		}
	}
}
