/*
 * Shows the signed-in user's orders in one pull-to-refresh list split over three tabs, which are
 * three radio buttons. Checking a tab resets the page counter, clears that tab's rows and starts
 * its fetch. Pulling up at the bottom fetches the next page for whichever tab is checked. Each
 * fetch shows a progress dialog, sends a GET on a worker thread with the stored user id and page
 * number, parses the JSON with Gson into a field, and posts a result code to that tab's handler on
 * the main thread. The handler closes the dialog and calls a show method, which appends rows,
 * binds a new adapter and opens a detail screen on click; all tabs share the counter ye and the
 * list view.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.SiYi_OrderM;
import com.selnolin.domain.SiYi_Order_TuiKuanM;
import com.selnolin.domain.SiYi_Order_YuYueM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the checked-change listener itself, so all three tab buttons report to
 * onCheckedChanged.
 */
public class P_MyOrderDetail_Activity extends P_Base_Activity implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	/**
	 * The "info" preferences; its "id" entry is sent as uid by every fetch, and showTuiKuan also
	 * reads it and "statu".
	 */
	private SharedPreferences sp;

	private PullToRefreshListView lv_order;
	/**
	 * Page number shared by all three tabs, reset to 0 on tab change and in onResume; a fetch
	 * raises it before sending, so page 1 is asked first. Example: open a tab (0, sends 1), pull
	 * (sends 2); if page 2 fails the handler drops it to 1 and the next pull sends 2 again.
	 */
	private int ye = 0;
	private ProgressDialog pd_orderall;
	/**
	 * Written by the worker thread in getAll and read on the main thread by showAllOrder after the
	 * handler runs.
	 */
	private SiYi_OrderM siYi_OrderData;
	/**
	 * Built as a field of the activity, so its messages run on the main thread, where dialog and
	 * list may be touched.
	 */
	Handler handler_all = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_orderall.isShowing())
				pd_orderall.dismiss();
			lv_order.onRefreshComplete();
			// All three codes (0 success, 1 empty body, 2 server or local error) end in
			// showAllOrder. This handler never reads the text in msg.obj. A failure steps the page
			// back, so the next pull asks it again, and drops the response, so showAllOrder
			// appends nothing.
			switch (msg.what) {
			case 0:
				showAllOrder();
				break;
			case 1:
				ye--;
				siYi_OrderData = null;
				showAllOrder();
				break;
			case 2:
				ye--;
				siYi_OrderData = null;
				showAllOrder();
				break;
			}
		}
	};
	/**
	 * Rows of the rb2 tab, gathered page by page; click positions index into this list, so it must
	 * match what the adapter shows.
	 */
	private List<SiYi_OrderM.SiYi_OrderInfo> Temp_AllOrder = new ArrayList<SiYi_OrderM.SiYi_OrderInfo>();

	private ProgressDialog pd_orderyuyue;
	private SiYi_Order_YuYueM order_YuYueData;
	/**
	 * Same shape as handler_all, serving the rb1 tab through showYuYue.
	 */
	Handler handler_yuyue = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_orderyuyue.isShowing())
				pd_orderyuyue.dismiss();
			lv_order.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showYuYue();
				break;
			case 1:
				ye--;
				order_YuYueData = null;
				showYuYue();
				break;
			case 2:
				ye--;
				order_YuYueData = null;
				showYuYue();
				break;
			}
		}
	};
	/**
	 * Rows of the rb1 tab, gathered page by page.
	 */
	private List<SiYi_Order_YuYueM.SiYi_Order_YuYueInfo> Temp_YuYueOrder = new ArrayList<SiYi_Order_YuYueM.SiYi_Order_YuYueInfo>();

	private ProgressDialog pd_tuikuan;
	private SiYi_Order_TuiKuanM order_TuiKuanData;
	/**
	 * Same shape as handler_all, serving the rb3 tab through showTuiKuan.
	 */
	Handler handler_tuikuan = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_tuikuan.isShowing())
				pd_tuikuan.dismiss();
			lv_order.onRefreshComplete();
			lv_order.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showTuiKuan();
				break;
			case 1:
				ye--;
				order_TuiKuanData = null;
				showTuiKuan();
				break;
			case 2:
				ye--;
				order_TuiKuanData = null;
				showTuiKuan();
				break;
			}
		}
	};
	/**
	 * Rows of the rb3 tab, gathered page by page.
	 */
	private List<SiYi_Order_TuiKuanM.SiYi_Order_TuiKuanInfo> Temp_TuiKuanOrder = new ArrayList<SiYi_Order_TuiKuanM.SiYi_Order_TuiKuanInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_myorder);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);

		changeTitle("我的订单");
		rb1 = (RadioButton) findViewById(R.id.rb_1);
		rb2 = (RadioButton) findViewById(R.id.rb_2);
		rb3 = (RadioButton) findViewById(R.id.rb_3);
		rb1.setOnCheckedChangeListener(this);
		rb2.setOnCheckedChangeListener(this);
		rb3.setOnCheckedChangeListener(this);

		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		// Only pulling up at the end triggers a refresh, so a pull always means "next page" and
		// never reloads from the top.
		lv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nothing here clears the rows, so the fetched page is appended to what the tab
				// already shows.
				if (rb1.isChecked()) {
					getYuYue();
				} else if (rb2.isChecked()) {
					getAll();
				} else if (rb3.isChecked()) {
					getTuiKuan();
				}
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A button turning off also reports here with false; only the true call acts, so switching
		// tabs starts a single fetch.
		if (isChecked) {
			ye = 0;
			switch (buttonView.getId()) {
			case R.id.rb_1:
				// Clearing first keeps the tab from appending page 1 again onto rows left from an
				// earlier visit.
				Temp_YuYueOrder.clear();
				rb1.setTextColor(getResources().getColor(R.color.Title_red));
				rb2.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				getYuYue();
				break;
			case R.id.rb_2:
				Temp_AllOrder.clear();
				rb2.setTextColor(getResources().getColor(R.color.Title_red));
				rb1.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				getAll();
				break;
			case R.id.rb_3:
				Temp_TuiKuanOrder.clear();
				rb3.setTextColor(getResources().getColor(R.color.Title_red));
				rb1.setTextColor(Color.BLACK);
				rb2.setTextColor(Color.BLACK);
				getTuiKuan();
				break;
			}
		}
	}

	private void getAll() {
		// A new dialog each call; the field holds the latest one, which the handler dismisses.
		pd_orderall = new ProgressDialog(P_MyOrderDetail_Activity.this);
		pd_orderall.setMessage("获取数据中...");
		pd_orderall.show();

		new Thread() {
			public void run() {
				try {
					// Incremented on the worker thread before the request, so each call asks for
					// the page after the previous one; the handler steps it back on a failure.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// An empty string is sent if no id is stored.
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("role", 0);
					// The response body comes back as a string; a null or empty one is reported as
					// code 1.
					String jsonStr = NetUtils.sendByGet(
							HttpIp.SiYi_daiqueding, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_all.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siYi_OrderData = gson.fromJson(jsonStr,
								SiYi_OrderM.class);
						// Msgcode "1" means success; any other code sends 2 with the server
						// message. A missing msgcode throws, which the catch below also turns into
						// code 2.
						if (siYi_OrderData.getMsgcode().equals("1")) {
							handler_all.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siYi_OrderData.getMsg();
							handler_all.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure in the request or parsing lands here and becomes code 2 with a
					// local message.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_all.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Appends the latest response to the accumulated rows and sets a new adapter over the whole
	 * list. If no response has been parsed yet, or the last request failed, addAll throws and the
	 * catch leaves the list as it was.
	 */
	private void showAllOrder() {
		try {
			// Appends rather than replaces, so after pages of 10 and 10 rows the list holds 20.
			Temp_AllOrder.addAll(siYi_OrderData.getData());
			lv_order.setAdapter(new SiYi_Order_AllAdapter());
			lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(P_MyOrderDetail_Activity.this,
							P_YiFuWeiKuanActivity.class);
					// the pull-to-refresh list counts its header as the first row
					intent.putExtra("oid",
							Temp_AllOrder.get(position - 1).getId());

					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	private class SiYi_Order_AllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads the live list, so its size is always the count shown.
			return Temp_AllOrder == null ? 0 : Temp_AllOrder.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are read straight from Temp_AllOrder by position, so item and id lookups are
			// not used.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			// A recycled row is reused as is; only a fresh one is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(P_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) convertView
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) convertView
					.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) convertView
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号：" + Temp_AllOrder.get(position).getId());
			// Any qstatus other than "0" gets the gray label; "0" gets the waiting label.
			if (!Temp_AllOrder.get(position).getQstatus().equals("0")) {
				tv_statu.setText("全款");
				tv_statu.setTextColor(P_MyOrderDetail_Activity.this
						.getResources().getColor(R.color.APP_Gray));
			} else {
				tv_statu.setText("待接单");
			}
			tv_siyiname.setText("预约公司：" + Temp_AllOrder.get(position).getName());
			tv_date.setText("婚礼时间：" + Temp_AllOrder.get(position).getDate());
			return convertView;
		}
	}

	/**
	 * Fetch for the rb1 tab; same flow as getAll, with a different endpoint and a "type" parameter
	 * where getAll sends "role".
	 */
	private void getYuYue() {
		pd_orderyuyue = new ProgressDialog(P_MyOrderDetail_Activity.this);
		pd_orderyuyue.setMessage("获取数据中...");
		pd_orderyuyue.show();

		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("type", 0);
					String jsonStr = NetUtils.sendByGet(
							HttpIp.MyOrder_YiYuYue, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_yuyue.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						order_YuYueData = gson.fromJson(jsonStr,
								SiYi_Order_YuYueM.class);
						if (order_YuYueData.getMsgcode().equals("1")) {
							handler_yuyue.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = order_YuYueData.getMsg();
							handler_yuyue.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_yuyue.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Same flow as showAllOrder for the rb1 rows; a click opens W_DaiYuYueInfoActivity with the
	 * order id.
	 */
	private void showYuYue() {
		try {
			Temp_YuYueOrder.addAll(order_YuYueData.getData());
			lv_order.setAdapter(new SiYi_Order_YuYueAdapter());
			lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(P_MyOrderDetail_Activity.this,
							W_DaiYuYueInfoActivity.class);
					// Minus one for the list header, as in showAllOrder.
					intent.putExtra("oid", Temp_YuYueOrder.get(position - 1)
							.getId());
					System.out.println();
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	private class SiYi_Order_YuYueAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_YuYueOrder == null ? 0 : Temp_YuYueOrder.size();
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
		public View getView(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = LayoutInflater.from(P_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) convertView
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) convertView
					.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) convertView
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号：" + Temp_YuYueOrder.get(position).getId());
			// Any qstatus other than "0" gets the gray label, "0" the waiting label.
			if (!Temp_YuYueOrder.get(position).getQstatus().equals("0")) {
				tv_statu.setText("订金");
				tv_statu.setTextColor(P_MyOrderDetail_Activity.this
						.getResources().getColor(R.color.APP_Gray));
			} else {
				tv_statu.setText("待接单");
			}
			tv_siyiname.setText("预约公司：" + Temp_YuYueOrder.get(position).getName());
			tv_date.setText("婚礼时间：" + Temp_YuYueOrder.get(position).getDate());
			return convertView;
		}
	}

	/**
	 * Fetch for the rb3 tab; same flow as getAll, with its own endpoint and role 0.
	 */
	private void getTuiKuan() {
		pd_tuikuan = new ProgressDialog(P_MyOrderDetail_Activity.this);
		pd_tuikuan.setMessage("获取数据中...");
		pd_tuikuan.show();

		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("role", 0);
					String jsonStr = NetUtils.sendByGet(
							HttpIp.SiYi_Hdaipingjia, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_tuikuan.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						order_TuiKuanData = gson.fromJson(jsonStr,
								SiYi_Order_TuiKuanM.class);
						if (order_TuiKuanData.getMsgcode().equals("1")) {
							handler_tuikuan.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = order_TuiKuanData.getMsg();
							handler_tuikuan.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_tuikuan.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Same flow as showAllOrder for the rb3 rows; a click opens W_Daipingjiainfo with four extras.
	 */
	private void showTuiKuan() {
		try {
			Temp_TuiKuanOrder.addAll(order_TuiKuanData.getData());
			lv_order.setAdapter(new SiYi_Order_YuiKuanAdapter());
			lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(P_MyOrderDetail_Activity.this,
							W_Daipingjiainfo.class);
					intent.putExtra("oid", Temp_TuiKuanOrder.get(position - 1)
							.getId());
					// The same stored user id that the fetch sends as uid.
					intent.putExtra("sid", sp.getString("id", ""));
					// A stored "statu" preference wins; only without one is the clicked row's
					// qstatus passed.
					intent.putExtra(
							"statu",
							sp.getString("statu", Temp_TuiKuanOrder.get(
									position - 1).getQstatus()));
					intent.putExtra("name", Temp_TuiKuanOrder.get(position - 1)
							.getName());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}

	private class SiYi_Order_YuiKuanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_TuiKuanOrder == null ? 0 : Temp_TuiKuanOrder.size();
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
		public View getView(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = LayoutInflater.from(P_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) convertView
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) convertView
					.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) convertView
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号：" + Temp_TuiKuanOrder.get(position).getId());
			// Three states: "0" and "1" each get their own label; any other value gets the gray
			// finished label.
			if (Temp_TuiKuanOrder.get(position).getQstatus().equals("0")) {
				tv_statu.setText("待确定");
			} else if (Temp_TuiKuanOrder.get(position).getQstatus()
					.equals("1")) {
				tv_statu.setText("待评价");
			} else {
				tv_statu.setText("已完成");
				tv_statu.setTextColor(P_MyOrderDetail_Activity.this
						.getResources().getColor(R.color.APP_Gray));
			}
			tv_siyiname.setText("预约公司："
					+ Temp_TuiKuanOrder.get(position).getName());
			tv_date.setText("婚礼时间："
					+ Temp_TuiKuanOrder.get(position).getDate());
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and on return from a detail screen, so the checked tab
		// reloads from page 1 and shows current data.
		ye = 0;
		// The cleared list gets a fresh adapter, so no row is left shown whose data is gone.
		if (rb1.isChecked()) {
			Temp_YuYueOrder.clear();
			lv_order.setAdapter(new SiYi_Order_YuYueAdapter());
			getYuYue();
		}
		if (rb2.isChecked()) {
			Temp_AllOrder.clear();
			lv_order.setAdapter(new SiYi_Order_AllAdapter());
			// getAll raises ye from 0, so this request asks for page 1.
			getAll();
		}
		if (rb3.isChecked()) {
			Temp_TuiKuanOrder.clear();
			lv_order.setAdapter(new SiYi_Order_YuiKuanAdapter());
			// The other tabs keep their old rows until they are checked, when onCheckedChanged
			// clears them.
			getTuiKuan();
		}
	}

}
