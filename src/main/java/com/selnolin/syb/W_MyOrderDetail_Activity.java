/*
 * Lists the user's orders under four tabs, each fetched from its own server endpoint one page at a
 * time. Checking a tab or resuming the activity resets the shared page counter ye, clears that
 * tab's rows and calls its loader. Pulling up at the end of the list calls the checked tab's
 * loader again for the next page. Each loader shows a dialog, sends a GET on a new thread, parses
 * the JSON with Gson into a field and posts a code to its own Handler. That handler appends the
 * page on the UI thread and sets a fresh adapter whose rows open a detail screen.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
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
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.HDaipingjiaM;
import com.selnolin.domain.HallM;
import com.selnolin.domain.HdaifukuaninfoM;
import com.selnolin.domain.HdaiquerenM;
import com.selnolin.domain.HyiyuyueM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One ListView, one page counter and one set of tabs are shared by all loaders. Each tab owns a
 * reply field, a row list, a dialog, a Handler and an adapter class.
 */
public class W_MyOrderDetail_Activity extends W_Base_Activity implements
		CompoundButton.OnCheckedChangeListener {
	// page number sent with the paged requests
	private int ye = 0;
	/**
	 * rb2 loads daifukuan, rb3 yiyuyue, rb4 daipingjia and rb5 daiqueding. Whichever is checked
	 * decides what a pull-to-refresh loads.
	 */
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;

	/**
	 * Shared by every tab. Each handler replaces its adapter, so the list shows whichever tab's
	 * reply arrived last.
	 */
	private PullToRefreshListView listview;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	/**
	 * The "info" preferences. Loaders read the user id under "id" and, for some requests, "role".
	 */
	private SharedPreferences sp;
	/**
	 * Written by the worker thread before it posts what 0. The handler reads it only after
	 * receiving that message.
	 */
	private HDaipingjiaM daipinglist;
	/**
	 * A new dialog is created on each call, so the handler dismisses the most recently shown one.
	 */
	private ProgressDialog pd_daipingjia;
	/**
	 * The handler is created on the main thread with the activity, so handleMessage runs on the UI
	 * thread and may touch the list and dialog. what 0 means a page was loaded. what 1 means an
	 * empty reply and shows the FAIL toast. what 2 means msgcode was not "1" or an exception
	 * occurred; msg.obj is not read, and the list is only redrawn. Both failures step ye back.
	 */
	Handler handler_daipingjia = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// daipingjia() shows pd_daipingjia, so this handler has to dismiss pd_daipingjia.
			if (pd_daipingjia.isShowing()) {
				pd_daipingjia.dismiss();
			}
			// Runs on every outcome, so the pull indicator stops even when the request failed.
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {

					// Appends the new page to the rows already loaded. If this throws, for example
					// because getData() is null, the exception is swallowed, setAdapter is skipped
					// and the list keeps its previous rows.
					Temp_DaiPingJia.addAll(daipinglist.getData());
					// The new adapter covers the whole accumulated list, not just the page that
					// just arrived.
					listview.setAdapter(new MyDaipingjia());
				} catch (Exception e) {

				}
				break;
			case 1:
				ye--;
				try {

					// No rows are added here. The adapter is rebuilt over the rows loaded earlier,
					// so the list still shows them.
					listview.setAdapter(new MyDaipingjia());
				} catch (Exception e) {

				}
				PromptManager.showToast(W_MyOrderDetail_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyDaipingjia());
				} catch (Exception e) {

				}
				break;
			}
		}
	};

	/**
	 * Rows from every page loaded since the tab was last selected or resumed. onCheckedChanged and
	 * onResume clear it before loading page 1.
	 */
	private List<HDaipingjiaM.Daipingjia> Temp_DaiPingJia = new ArrayList<HDaipingjiaM.Daipingjia>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_myorder);

		// MODE_PRIVATE keeps this preferences file readable only by this app.
		sp = getSharedPreferences("info", MODE_PRIVATE);

		rb2 = (RadioButton) findViewById(R.id.rb_2_w);
		rb3 = (RadioButton) findViewById(R.id.rb_3_w);
		rb4 = (RadioButton) findViewById(R.id.rb_4_w);
		rb5 = (RadioButton) findViewById(R.id.rb_5_w);
		rb2.setOnCheckedChangeListener(this);
		rb3.setOnCheckedChangeListener(this);
		rb4.setOnCheckedChangeListener(this);
		rb5.setOnCheckedChangeListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.account_balance_listview__);
		// Only pulling past the bottom triggers a refresh, so each pull loads the next page and
		// there is no pull-down reload.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the first checked button in this order is served. Pages go to that tab's
				// loader and its handler.
				if (rb2.isChecked()) {
					daifukuan();
				} else if (rb3.isChecked()) {
					yiyuyue();
				} else if (rb4.isChecked()) {
					daipingjia();
				} else if (rb5.isChecked()) {
					daiqueding();
				}
			}
		});

		changeTitle("我的订单");

	}

	/**
	 * Loads the next page for the rb4 tab. It shows pd_daipingjia, then on a new thread sends uid,
	 * ye and a fixed role. Depending on the reply it posts what 0, 1 or 2 to handler_daipingjia.
	 */
	private void daipingjia() {
		pd_daipingjia = new ProgressDialog(W_MyOrderDetail_Activity.this);
		pd_daipingjia.setMessage("获取数据中...");
		pd_daipingjia.show();
		new Thread() {
			public void run() {
				try {
					// The page number advances on the worker thread before the request. A failed
					// request steps it back in the handler, so the next pull asks that page again.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					// With no stored id, an empty uid is sent.
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					// Unlike daiqueding, this role is the literal "1" and is not read from
					// preferences.
					params.put("role", "1");
					String jsonStr = NetUtils.sendByGet(
							HttpIp.SiYi_Hdaipingjia, params);
					// A null or empty body maps to what 1, the only case that shows the FAIL
					// toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_daipingjia.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Malformed JSON makes Gson throw, and a null msgcode makes equals throw.
						// Both land in the catch below as what 2.
						daipinglist = gson.fromJson(jsonStr,
								HDaipingjiaM.class);
						if (daipinglist.getMsgcode().equals("1")) {
							handler_daipingjia.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = daipinglist.getMsg();
							handler_daipingjia.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_daipingjia.sendMessage(msg);
				}

			};
		}.start();
	}

	/**
	 * Last parsed reply for the rb3 tab. The worker thread writes it and handler_yiyuyue reads it
	 * after what 0.
	 */
	private HyiyuyueM yiyuyueinfo;
	private ProgressDialog pd_daiqueding;

	/**
	 * Loads the next page for the rb3 tab, using the same dialog, thread, parse and post steps as
	 * daipingjia. It sends uid, type and ye, and reports to handler_yiyuyue.
	 */
	private void yiyuyue() {
		pd_yiyuyue = new ProgressDialog(W_MyOrderDetail_Activity.this);
		pd_yiyuyue.setMessage("获取数据中...");
		pd_yiyuyue.show();
		new Thread() {
			public void run() {
				try {

					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					// Sends the stored role as "type", or an empty string when none is stored.
					params.put("type", sp.getString("role", ""));
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hyiyuyue,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_yiyuyue.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						yiyuyueinfo = gson
								.fromJson(jsonStr, HyiyuyueM.class);
						if (yiyuyueinfo.getMsgcode().equals("1")) {
							handler_yiyuyue.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = yiyuyueinfo.getMsg();
							handler_yiyuyue.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// On any exception the Local_EXCE text goes in obj. Like the server message,
					// it is not displayed by the handler.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_yiyuyue.sendMessage(msg);
				}

			};
		}.start();
	}

	private ProgressDialog pd_all;
	private HallM allinfo;
	private ProgressDialog pd_daifukuan;

	/**
	 * Only closes pd_all. It updates no list, leaves ye untouched and does not end the pull
	 * refresh. Only what 1 shows the FAIL toast; what 0 and 2 just close the dialog.
	 */
	Handler handler_all = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (pd_all.isShowing()) {
				pd_all.dismiss();
			}
			switch (msg.what) {
			case 1:

				PromptManager.showToast(W_MyOrderDetail_Activity.this,
						R.string.FAIL);
				break;
			}
		}
	};

	Handler handler_yiyuyue = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// yiyuyue() shows pd_yiyuyue, so that is the dialog closed here.
			if (pd_yiyuyue.isShowing()) {
				pd_yiyuyue.dismiss();
			}
			// Ends the pull refresh on all three outcomes, even when no new rows arrived.
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {
					// A successful page is appended to the rb3 rows before the adapter is rebuilt.
					// Errors are swallowed and leave the earlier rows in place.
					Temp_YiYuYue.addAll(yiyuyueinfo.getData());
					listview.setAdapter(new MyListAdpater_yiyuyue());
				} catch (Exception e) {

				}
				break;
			case 1:
				// A failed page takes back the ye++ made in yiyuyue, so the next pull asks for the
				// same page again.
				ye--;
				try {

					listview.setAdapter(new MyListAdpater_yiyuyue());
				} catch (Exception e) {

				}
				PromptManager.showToast(W_MyOrderDetail_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_yiyuyue());
				} catch (Exception e) {

				}
				break;
			}
		}
	};
	/**
	 * Accumulated rb3 rows read by MyListAdpater_yiyuyue. It is cleared only when the tab is
	 * selected or the activity resumes.
	 */
	private List<HyiyuyueM.Hyiyuyue> Temp_YiYuYue = new ArrayList<HyiyuyueM.Hyiyuyue>();

	/**
	 * Fetches the HallM list with ye fixed at 1, so the shared counter is neither read nor
	 * changed. The parsed reply stays in allinfo and is reported to handler_all.
	 */
	private void all() {
		pd_all = new ProgressDialog(W_MyOrderDetail_Activity.this);
		pd_all.setMessage("获取数据中...");
		pd_all.show();
		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("type", sp.getString("role", ""));
					params.put("ye", 1);
					String jsonStr = NetUtils
							.sendByGet(HttpIp.SiYi_Hall, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_all.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						allinfo = gson.fromJson(jsonStr, HallM.class);
						if (allinfo.getMsgcode().equals("1")) {
							handler_all.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = allinfo.getMsg();
							handler_all.sendMessage(msg);
						}
					}
				} catch (Exception e) {

					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_all.sendMessage(msg);
				}

			};
		}.start();
	}

	private HdaifukuaninfoM daifuinfo;
	private ProgressDialog pd_yiyuyue;

	/**
	 * Loads the next page for the rb2 tab. Only uid and ye are sent, without a role or type. The
	 * result goes to daifuinfo and handler_daifukuan.
	 */
	private void daifukuan() {
		pd_daifukuan = new ProgressDialog(W_MyOrderDetail_Activity.this);
		pd_daifukuan.setMessage("获取数据中...");
		pd_daifukuan.show();
		new Thread() {
			public void run() {
				try {
					// Example: selecting rb2 sets ye to 0, so this request asks for page 1. The
					// first pull asks for page 2, and if that fails the handler returns ye to 1.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_daifukuan,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_daifukuan.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						daifuinfo = gson.fromJson(jsonStr,
								HdaifukuaninfoM.class);
						if (daifuinfo.getMsgcode().equals("1")) {
							handler_daifukuan.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = daifuinfo.getMsg();
							handler_daifukuan.sendMessage(msg);
						}
					}
				} catch (Exception e) {

					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_daifukuan.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Same flow as the other tab handlers, but for the rb2 tab: close pd_daifukuan, end the
	 * refresh, then append the rows or step ye back.
	 */
	Handler handler_daifukuan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_daifukuan.isShowing()) {
				pd_daifukuan.dismiss();
			}
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {
					// Appends daifuinfo's page to the rb2 rows. Any exception here leaves the list
					// as it was.
					Temp_DaiFuKuan.addAll(daifuinfo.getData());
					listview.setAdapter(new MyListAdpater_daifukuan());
				} catch (Exception e) {

				}
				break;
			case 1:
				ye--;
				try {

					listview.setAdapter(new MyListAdpater_daifukuan());
				} catch (Exception e) {

				}
				PromptManager.showToast(W_MyOrderDetail_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_daifukuan());
				} catch (Exception e) {

				}
				break;
			}
		}
	};
	/**
	 * Accumulated rb2 rows. getCount and getView of MyListAdpater_daifukuan read this list.
	 */
	private List<HdaifukuaninfoM.DaiFukuanM> Temp_DaiFuKuan = new ArrayList<HdaifukuaninfoM.DaiFukuanM>();

	/**
	 * Loads the next page for the rb5 tab. It sends uid, role and ye, stores the reply in
	 * daiquereninfo and reports to handler_daiqueding.
	 */
	private void daiqueding() {
		pd_daiqueding = new ProgressDialog(W_MyOrderDetail_Activity.this);
		pd_daiqueding.setMessage("获取数据中...");
		pd_daiqueding.show();
		new Thread() {
			public void run() {
				try {
					ye++;

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					// Here a missing stored role falls back to "1", whereas yiyuyue falls back to
					// an empty string.
					params.put("role", sp.getString("role", "1"));
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_daiqueding,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_daiqueding.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						daiquereninfo = gson.fromJson(jsonStr,
								HdaiquerenM.class);
						if (daiquereninfo.getMsgcode().equals("1")) {
							handler_daiqueding.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = daiquereninfo.getMsg();
							handler_daiqueding.sendMessage(msg);
						}
					}
				} catch (Exception e) {

					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_daiqueding.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Handler for the rb5 tab, following the same three-way pattern on pd_daiqueding,
	 * Temp_DaiQueRen and MyListAdpater_daiqueren.
	 */
	Handler handler_daiqueding = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_daiqueding.isShowing()) {
				pd_daiqueding.dismiss();
			}
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {
					Temp_DaiQueRen.addAll(daiquereninfo.getData());
					listview.setAdapter(new MyListAdpater_daiqueren());
				} catch (Exception e) {

				}
				break;
			case 1:
				// Steps ye back so that a failed page is requested again on the next pull.
				ye--;
				try {

					listview.setAdapter(new MyListAdpater_daiqueren());
				} catch (Exception e) {

				}
				PromptManager.showToast(W_MyOrderDetail_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_daiqueren());
				} catch (Exception e) {

				}
				break;
			}
		}
	};


	/**
	 * Binds the rb3 rows. Each row shows the order number, a status, a name and a date, and opens
	 * W_DaiYuYueInfoActivity with the row's id as "oid".
	 */
	class MyListAdpater_yiyuyue extends BaseAdapter {

		public int getCount() {
			// A null list would count as zero rows. The field is initialised at construction and
			// only cleared, so in practice the size is returned.
			return Temp_YiYuYue == null ? 0 : Temp_YiYuYue.size();
		}

		public Object getItem(int arg0) {
			return Temp_YiYuYue.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Recycles convertView when the list supplies one, but looks up the four text views again
		 * on every bind.
		 */
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}

			TextView tv_ordernum = (TextView) view
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) view
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号："
					+ Temp_YiYuYue.get(position).getId());
			// A Qstatus of "0" shows "待接单". Any other value shows "定金" in APP_Gray.
			if (Temp_YiYuYue.get(position).getQstatus().equals("0")) {
				tv_statu.setText("待接单");
			} else {
				tv_statu.setText("定金");
				tv_statu.setTextColor(getResources().getColor(R.color.APP_Gray));
			}
			tv_siyiname.setText("预约司仪：" + Temp_YiYuYue.get(position).getName());
			tv_date.setText("婚礼时间：" + Temp_YiYuYue.get(position).getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view
					.findViewById(R.id.line_yiyuyue_w);
			// The listener is set again on every bind, so a recycled row opens the order at its
			// current position, not the one it first showed.
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(W_MyOrderDetail_Activity.this,
							W_DaiYuYueInfoActivity.class);
					intent.putExtra("oid", Temp_YiYuYue.get(position).getId());
					startActivity(intent);
				}
			});
			return view;
		}

	}

	/**
	 * Binds the rb4 rows. getItem and getItemId return fixed values, so the rows are built only
	 * from Temp_DaiPingJia by position.
	 */
	public class MyDaipingjia extends BaseAdapter {

		public int getCount() {
			return Temp_DaiPingJia == null ? 0 : Temp_DaiPingJia.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) view
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) view
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号："
					+ Temp_DaiPingJia.get(position).getId());
			// Three statuses: "0" shows "待确定", "1" shows "待评价", and any other value shows "已完成" in
			// APP_Gray.
			if (Temp_DaiPingJia.get(position).getQstatus().equals("0")) {
				tv_statu.setText("待确定");
			} else if (Temp_DaiPingJia.get(position).getQstatus().equals("1")) {
				tv_statu.setText("待评价");
			} else {
				tv_statu.setText("已完成");
				tv_statu.setTextColor(getResources().getColor(R.color.APP_Gray));
			}
			tv_siyiname.setText("预约司仪：" + Temp_DaiPingJia.get(position).getName());
			tv_date.setText("婚礼时间：" + Temp_DaiPingJia.get(position).getDate());
			LinearLayout line = (LinearLayout) view
					.findViewById(R.id.mydate_list_line__w);
			line.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(W_MyOrderDetail_Activity.this,
							W_Daipingjiainfo.class);
					// The extras carry the row id under both "oid" and "sid", plus the row's
					// Qstatus and name, for W_Daipingjiainfo.
					intent.putExtra("oid", Temp_DaiPingJia.get(position)
							.getId());
					intent.putExtra("sid", Temp_DaiPingJia.get(position)
							.getId());
					intent.putExtra("statu", Temp_DaiPingJia.get(position)
							.getQstatus());
					intent.putExtra("name", Temp_DaiPingJia.get(position)
							.getName());
					startActivity(intent);

				}
			});
			return view;
		}

	}

	/**
	 * Reads allinfo directly instead of an accumulated list, so it shows exactly one reply's rows.
	 * Each row sets only the name and date text views, and its click listener does nothing.
	 */
	class MyListAdpater_all extends BaseAdapter {

		public int getCount() {
			// Zero rows until all() has parsed a reply into allinfo.
			return allinfo == null ? 0 : allinfo.getData().size();
		}

		public Object getItem(int arg0) {
			return allinfo.getData().get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView txt_gongsi = (TextView) view
					.findViewById(R.id.txt_gongsi);
			TextView txt_shijian = (TextView) view
					.findViewById(R.id.txt_shijian);
			txt_gongsi.setText(allinfo.getData().get(position)
					.getName());
			txt_shijian.setText(allinfo.getData().get(position)
					.getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view
					.findViewById(R.id.line_yiyuyue_w);
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
				}
			});
			return view;
		}

	}

	/**
	 * Binds the rb2 rows from Temp_DaiFuKuan and opens W_daifukuaninfo_Activity with the order id
	 * as "oid".
	 */
	class MyListAdpater_daifukuan extends BaseAdapter {

		public int getCount() {
			return Temp_DaiFuKuan == null ? 0 : Temp_DaiFuKuan.size();
		}

		public Object getItem(int arg0) {
			return daifuinfo.getData().get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) view
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) view
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);

			tv_ordernum.setText("订单编号："
					+ Temp_DaiFuKuan.get(position).getId());
			// The status text is set only for Qstatus "0". For other values the text view keeps
			// whatever the layout or a recycled row left in it.
			if (Temp_DaiFuKuan.get(position).getQstatus().equals("0")) {
				tv_statu.setText("待付款");
			}

			tv_siyiname.setText("预约司仪："
					+ Temp_DaiFuKuan.get(position).getName());
			tv_date.setText("婚礼时间："
					+ Temp_DaiFuKuan.get(position).getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view
					.findViewById(R.id.line_yiyuyue_w);
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(W_MyOrderDetail_Activity.this,
							W_daifukuaninfo_Activity.class);
					intent.putExtra("oid", Temp_DaiFuKuan.get(position).getId());
					startActivity(intent);
				}
			});

			return view;
		}

	}

	/**
	 * Last parsed rb5 reply, written by the worker thread in daiqueding.
	 */
	private HdaiquerenM daiquereninfo;
	private List<HdaiquerenM.Daiquereninfo> Temp_DaiQueRen = new ArrayList<HdaiquerenM.Daiquereninfo>();

	/**
	 * Binds the rb5 rows and opens W_QueRenOrderDetailActivity with the row's id as "oid".
	 */
	class MyListAdpater_daiqueren extends BaseAdapter {

		public int getCount() {
			return Temp_DaiQueRen == null ? 0 : Temp_DaiQueRen.size();
		}

		public Object getItem(int arg0) {
			return Temp_DaiQueRen.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_MyOrderDetail_Activity.this)
						.inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView tv_ordernum = (TextView) view
					.findViewById(R.id.tv_ordernum);
			TextView tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			TextView tv_siyiname = (TextView) view
					.findViewById(R.id.tv_siyiname);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_ordernum.setText("订单编号："
					+ Temp_DaiQueRen.get(position).getId());
			// Every row in this tab shows the same "全款" label in APP_Gray, regardless of its data.
			tv_statu.setText("全款");
			tv_statu.setTextColor(getResources().getColor(R.color.APP_Gray));
			tv_siyiname.setText("预约司仪："
					+ Temp_DaiQueRen.get(position).getName());
			tv_date.setText("婚礼时间："
					+ Temp_DaiQueRen.get(position).getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view
					.findViewById(R.id.line_yiyuyue_w);
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(W_MyOrderDetail_Activity.this,
							W_QueRenOrderDetailActivity.class);
					intent.putExtra("oid", Temp_DaiQueRen.get(position).getId());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * Switching tabs fires this once for the button being unchecked and once for the one being
	 * checked. Only the checked call does work: it turns that tab red, sets the rest to black,
	 * clears its rows and loads page 1.
	 */
	public void onCheckedChanged(CompoundButton view, boolean ischeck) {
		if (ischeck) {
			// Resetting before the loader runs makes its ye++ send page 1. Otherwise the count
			// left over from the previous tab would carry across.
			ye = 0;
			switch (view.getId()) {
			case R.id.rb_2_w:
				Temp_DaiFuKuan.clear();
				rb2.setTextColor(getResources().getColor(R.color.Title_red));
				rb3.setTextColor(Color.BLACK);
				rb4.setTextColor(Color.BLACK);
				rb5.setTextColor(Color.BLACK);

				daifukuan();
				break;
			case R.id.rb_3_w:
				Temp_YiYuYue.clear();
				rb3.setTextColor(getResources().getColor(R.color.Title_red));
				rb2.setTextColor(Color.BLACK);
				rb4.setTextColor(Color.BLACK);
				rb5.setTextColor(Color.BLACK);

				yiyuyue();
				break;

			case R.id.rb_5_w:
				Temp_DaiQueRen.clear();
				rb5.setTextColor(getResources().getColor(R.color.Title_red));
				rb2.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				rb4.setTextColor(Color.BLACK);

				daiqueding();
				break;
			case R.id.rb_4_w:
				Temp_DaiPingJia.clear();
				rb4.setTextColor(getResources().getColor(R.color.Title_red));
				rb2.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				rb5.setTextColor(Color.BLACK);

				daipingjia();
				break;
			}
		}

	}

	/**
	 * Also runs right after onCreate and when returning from a detail screen. Whichever tab is
	 * checked then is reloaded from page 1, discarding its earlier rows.
	 */
	protected void onResume() {
		super.onResume();
		// Reset here for the same reason as in onCheckedChanged: the loader increments before
		// sending, so 0 becomes page 1.
		ye = 0;
		if (rb2.isChecked()) {
			Temp_DaiFuKuan.clear();
			daifukuan();
		}
		if (rb3.isChecked()) {
			Temp_YiYuYue.clear();
			yiyuyue();
		}
		if (rb4.isChecked()) {
			Temp_DaiPingJia.clear();
			daipingjia();
		}
		if (rb5.isChecked()) {
			Temp_DaiQueRen.clear();
			daiqueding();
		}
	}

}
