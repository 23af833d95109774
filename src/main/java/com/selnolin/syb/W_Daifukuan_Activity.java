/*
 * Lists the user's orders from the SiYi_Hdaifuhuan request, one page at a time, in a
 * pull-to-refresh list. onResume resets the page counter and list, then calls fuweikuan, and
 * pulling past the bottom calls it again for the next page. fuweikuan fetches on a worker thread,
 * parses the reply with Gson into daifuinfo and posts a what code to handler_weikuan. On success
 * the handler appends the page to Temp_WeiKuan and sets a new adapter. Tapping a row opens
 * DaiFuWeiKuanActivity with that row's id as "oid".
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.HdaifukuanM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class W_Daifukuan_Activity extends W_Base_Activity {

	private ProgressDialog pd_weikuan;
	private SharedPreferences sp;
	private PullToRefreshListView listview;
	private HdaifukuanM daifuinfo;
	/**
	 * Holds every page loaded since the last onResume. Only the main thread changes it (handler
	 * and onResume), and the adapter reads it by position.
	 */
	private List<HdaifukuanM.Daifuhuaninfo> Temp_WeiKuan = new ArrayList<HdaifukuanM.Daifuhuaninfo>();
	/**
	 * The page number last asked for. Example: with pages 1 and 2 loaded, ye is 2. A pull raises
	 * it to 3, and if that request fails the handler lowers it back to 2, so the next pull asks
	 * for page 3 again.
	 */
	private int ye = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_daifuweikuan);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		listview = (PullToRefreshListView) findViewById(R.id.w_daifuweikuanlistview);
		// Only pulling past the bottom triggers a refresh, and that refresh loads the next page.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		changeTitle("待付尾款");

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				fuweikuan();

			}
		});

	}

	private void fuweikuan() {
		pd_weikuan = new ProgressDialog(this);
		pd_weikuan.setMessage("获取数据中...");
		pd_weikuan.show();
		new Thread() {
			public void run() {
				try {
					// Incremented before the request, so after onResume resets it to 0 the first
					// request asks for page 1. The handler steps it back when the request fails.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// With no stored "id" the request is sent with an empty uid.
					params.put("uid", sp.getString("id", ""));
					params.put("type", sp.getString("role", "0"));
					params.put("ye", ye);

					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hdaifuhuan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_weikuan.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						daifuinfo = gson.fromJson(jsonStr, HdaifukuanM.class);
						if (daifuinfo.getMsgcode().equals("1")) {
							handler_weikuan.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = daifuinfo.getMsg();
							handler_weikuan.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_weikuan.sendMessage(msg);
				}
			}

		}.start();
	}

	Handler handler_weikuan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_weikuan.isShowing()) {
				pd_weikuan.dismiss();
			}
			// Called for every outcome so the pull indicator stops even when the request fails.
			listview.onRefreshComplete();
			switch (msg.what) {
				case 0:
					// The page is appended, not replaced, so the list grows by one page per
					// successful pull.
					Temp_WeiKuan.addAll(daifuinfo.getData());
					listview.setAdapter(new MyListAdpater_daifu());
					break;
				case 1:
					ye--;
					PromptManager.showToast(W_Daifukuan_Activity.this, R.string.FAIL);
					break;
				case 2:
					ye--;
					PromptManager.showToast(W_Daifukuan_Activity.this, (String) msg.obj);
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate loads nothing, so this is also the first load. Coming back from the detail
		// screen restarts from page 1 with an empty list, shown by a fresh adapter so that no
		// row is left whose data is gone.
		ye = 0;
		Temp_WeiKuan.clear();
		listview.setAdapter(new MyListAdpater_daifu());
		fuweikuan();
	}

	class MyListAdpater_daifu extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_WeiKuan.size();
		}

		@Override
		public Object getItem(int arg0) {
			return Temp_WeiKuan.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {

			// A row view is inflated only when none is recycled. Every field and the click
			// listener are set again below, so a reused row never keeps another order's data.
			if (view == null) {
				view = LayoutInflater.from(W_Daifukuan_Activity.this).inflate(
						R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) view.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号：" + Temp_WeiKuan.get(position).getId());

			// qstatus "0" shows the pending label and any other value the deposit label.
			if (Temp_WeiKuan.get(position).getQstatus().equals("0")) {
				tv_statu.setText("待接单");
			} else {

				tv_statu.setText("定金");
			}
			tv_siyiname.setText("预约司仪：" + Temp_WeiKuan.get(position).getName());
			tv_date.setText("婚礼时间：" + Temp_WeiKuan.get(position).getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view.findViewById(R.id.line_yiyuyue_w);
			// position is final and captured here, so a tap opens the order bound to this row at
			// the time it was drawn.
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(W_Daifukuan_Activity.this,
							DaiFuWeiKuanActivity.class);
					intent.putExtra("oid", Temp_WeiKuan.get(position).getId());
					startActivity(intent);

				}
			});

			return view;
		}
	}
}
