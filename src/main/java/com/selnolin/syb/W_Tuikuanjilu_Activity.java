/*
 * Shows the user's refund records page by page in a pull-to-refresh list. tuikuan fetches the next
 * page on a worker thread, keyed by the stored user id and role, parses it with Gson into
 * tuikuaninfo and signals handler_tuikuan. On success the handler appends the page to Temp_TuiKuan
 * and sets a new adapter over the accumulated list. Pulling past the end requests the following
 * page, and tapping a row opens W_RefundApply_Activity for that record.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.HtuikuanM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class W_Tuikuanjilu_Activity extends W_Base_Activity {
	private PullToRefreshListView listview;
	/**
	 * Last page requested; it starts at 0 and tuikuan raises it before each request, so the first
	 * request asks for page 1 and the first pull asks for page 2.
	 */
	private int ye = 0;
	private SharedPreferences sp;
	private HtuikuanM tuikuaninfo;
	/**
	 * Every page loaded so far, in arrival order; the adapter reads it directly, so changes to it
	 * belong on the main thread.
	 */
	private List<HtuikuanM.Htuikuan> Temp_TuiKuan = new ArrayList<HtuikuanM.Htuikuan>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_daifuweikuan);
		changeTitle("退款");
		sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		listview = (PullToRefreshListView) findViewById(R.id.w_daifuweikuanlistview);
		tuikuan();
		// PULL_FROM_END allows refreshing only by pulling past the bottom, which serves as
		// load-more rather than reload.
		listview.setMode(Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				tuikuan();
			}
		});

	}

	private void tuikuan() {
		pd_ztuikuan = new ProgressDialog(this);
		pd_ztuikuan.setMessage("获取数据中...");
		pd_ztuikuan.show();

		new Thread() {
			@Override
			public void run() {
				try {
					// ye is raised on the worker thread before the request is sent, whatever the
					// request's outcome.
					ye = ye + 1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("type", sp.getString("role", ""));
					String jsonStr = NetUtils.sendByGet(
							HttpIp.MyOrder_TuiKuan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_tuikuan.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						tuikuaninfo = gson.fromJson(jsonStr,
								HtuikuanM.class);
						// The parsed object is published through the field tuikuaninfo, which the
						// handler reads after it receives message 0.
						if (tuikuaninfo.getMsgcode().equals("1")) {
							handler_tuikuan.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = tuikuaninfo.getMsg();
							handler_tuikuan.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_tuikuan.sendMessage(msg);
				}
			}
		}.start();
	}

	Handler handler_tuikuan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_ztuikuan.isShowing()) {
				pd_ztuikuan.dismiss();
			}
			// Called for every message, so the pull indicator resets after a failure as well.
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {
					// Appending before setting a new adapter keeps earlier pages: with 10 rows
					// loaded and a new page of 10, the new adapter reports a count of 20. If
					// getData returns null, addAll throws before changing the list, and the
					// exception is swallowed.
					Temp_TuiKuan.addAll(tuikuaninfo.getData());
					listview.setAdapter(new MyListAdpater_tuikuan());
				} catch (Exception e) {

				}
				break;
			case 1:
				PromptManager.showToast(W_Tuikuanjilu_Activity.this,
						R.string.FAIL);
				break;
			}
		}
	};

	class MyListAdpater_tuikuan extends BaseAdapter {
		@Override
		public int getCount() {
			return Temp_TuiKuan.size();
		}

		@Override
		public Object getItem(int arg0) {
			return Temp_TuiKuan.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_Tuikuanjilu_Activity.this).inflate(
						R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) view
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) view
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号：" + Temp_TuiKuan.get(position).getOid());
			// Status "0" shows as pending; any other value shows as done in gray.
			if (Temp_TuiKuan.get(position).getStatus().equals("0")) {
				tv_statu.setText("待退款");
			} else {
				tv_statu.setText("完成");
				tv_statu.setTextColor(getResources().getColor(R.color.APP_Gray));
			}
			tv_siyiname.setText("预约司仪：" + Temp_TuiKuan.get(position).getName());
			tv_date.setText("婚礼时间：" + Temp_TuiKuan.get(position).getDate());
			LinearLayout line_tuikuan = (LinearLayout) view
					.findViewById(R.id.line_yiyuyue_w);
			// position is a final parameter, so each row's listener opens the record that row was
			// bound to.
			line_tuikuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(W_Tuikuanjilu_Activity.this,
							W_RefundApply_Activity.class);
					// The record's id, not its oid, is passed under the extra name "oid", together
					// with its price.
					intent.putExtra("oid",
							Temp_TuiKuan.get(position).getId());
					intent.putExtra("price", Temp_TuiKuan.get(position)
							.getPrice());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	private ProgressDialog pd_ztuikuan;
}
