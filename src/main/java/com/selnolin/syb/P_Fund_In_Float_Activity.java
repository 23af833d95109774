/*
 * Lists in-transit funds one page at a time, loading the next page when the user pulls up at the
 * end of the list. getData increments the page counter ye and requests that page on a worker
 * thread, using the user id and role saved in preferences. It then posts a code to handler_zaitu,
 * which ends the refresh and either appends the page through showZaiTu or steps ye back. Tapping a
 * row opens its detail screen with the row's id and price.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.SiYi_ShouRUM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class P_Fund_In_Float_Activity extends P_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_fund_in_float);
		changeTitle("在途资金");

		// The "info" preferences supply the user id and role; if they are missing, an empty id and
		// role "0" are sent.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		lv_zaitu = (PullToRefreshListView) findViewById(R.id.lv_zaitu);
		// Only pulling up from the end triggers a load, so the list adds pages and never reloads
		// from the top.
		lv_zaitu.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		getData();
		lv_zaitu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				getData();
			}
		});
	}

	private ProgressDialog pd_zaitu;
	private SharedPreferences sp;
	private SiYi_ShouRUM siYi_ShouRUData;

	private void getData() {
		pd_zaitu = new ProgressDialog(P_Fund_In_Float_Activity.this);
		pd_zaitu.setMessage("获取数据中...");
		pd_zaitu.show();

		new Thread() {
			public void run() {
				try {
					// ye is increased before the request, so the first call asks for page 1 and
					// each pull asks for the next one; the handler steps it back on failure.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("type", sp.getString("role", "0"));

					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_ZaiTuList,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_zaitu.sendEmptyMessage(1);
					} else {

						Gson gson = new Gson();
						siYi_ShouRUData = gson.fromJson(jsonStr,
								SiYi_ShouRUM.class);
						if (siYi_ShouRUData.getMsgcode().equals("1")) {
							handler_zaitu.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siYi_ShouRUData.getMsg();
							handler_zaitu.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_zaitu.sendMessage(msg);
				}

			}
		}.start();
	}

	Handler handler_zaitu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_zaitu.isShowing()) {
				pd_zaitu.dismiss();
			}
			// The refresh indicator is reset for every result, so a failed pull does not leave it
			// spinning.
			lv_zaitu.onRefreshComplete();
			switch (msg.what) {
			case 0:

				showZaiTu();
				// 显示数据
				break;

			case 1:
				// Stepping back lets a retry ask for the same page: if page 2 fails, ye goes from
				// 2 to 1, and the next pull requests 2 again.
				ye--;
				PromptManager.showToast(P_Fund_In_Float_Activity.this,
						R.string.FAIL);
				break;

			case 2:
				ye--;
				PromptManager.showToast(P_Fund_In_Float_Activity.this,
						(String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Rows from every loaded page, in load order; the code here only appends to it and never
	 * clears it.
	 */
	private List<SiYi_ShouRUM.SiYi_ShouRUInfo> Temp_Floats = new ArrayList<SiYi_ShouRUM.SiYi_ShouRUInfo>();
	private PullToRefreshListView lv_zaitu;
	/**
	 * Last requested page number; 0 before the first load.
	 */
	private int ye = 0;

	/**
	 * Each successful page is appended and a new adapter is set over the whole list; any
	 * exception, such as null data, is swallowed and leaves the list unchanged.
	 */
	private void showZaiTu() {
		try {
			Temp_Floats.addAll(siYi_ShouRUData.getData());
			lv_zaitu.setAdapter(new SiYi_Order_AllAdapter());
			lv_zaitu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(P_Fund_In_Float_Activity.this,
							W_Fundinfloatdeatil.class);
					// The pull-to-refresh list counts its header view as row 0, so clicked
					// position 1 maps to Temp_Floats index 0.
					intent.putExtra("oid", Temp_Floats.get(arg2 - 1).getId());
					intent.putExtra(
							"price",
							Temp_Floats.get(
									arg2 - 1).getPrice());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * getItem and getItemId are unused placeholders; rows and clicks index Temp_Floats directly.
	 */
	private class SiYi_Order_AllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_Floats.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			// A recycled row is reused, and a new one is inflated only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(P_Fund_In_Float_Activity.this)
						.inflate(R.layout.yue_item, null);
			}

			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_monry = (TextView) convertView
					.findViewById(R.id.tv_monry);
			TextView tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);

			tv_name.setText(Temp_Floats.get(
					arg0).getName());
			tv_date.setText(Temp_Floats.get(arg0).getDate());
			tv_monry.setText(Temp_Floats.get(arg0).getPrice());
			// Every row gets the same red in-progress label; none of it comes from the data.
			tv_state.setText("进行中");
			tv_state.setTextColor(getResources().getColor(
					R.color.Title_red));

			return convertView;
		}

	}
}
