/*
 * Shows the user's cached balance amounts and a paged transaction list split over four tabs. Each
 * tab has its own loader, handler, result field, row list and adapter. A loader shows a progress
 * dialog, then on a worker thread raises the shared page counter ye, sends a GET with uid, ye and
 * type from the "info" preferences, parses the JSON with Gson and posts code 0, 1 or 2 to its
 * handler. On the main thread the handler closes the dialog, ends the pull-to-refresh and appends
 * the page before binding a fresh adapter. Checking a tab resets ye and empties all lists, and
 * pulling from the end loads the checked tab's next page.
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
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.HChongzhiM;
import com.selnolin.domain.HTixianM;
import com.selnolin.domain.H_zhichu;
import com.selnolin.domain.HtuikuanM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity listens to the four tab buttons itself, so onCheckedChanged is the single entry
 * point for tab switches.
 */
public class W_Account_Balance_Activity extends W_Base_Activity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Preferences file "info" supplies the cached amounts shown at the top and the id and role
	 * sent with every list request.
	 */
	private SharedPreferences sp;
	/**
	 * Clickable rows that each open another activity. Line_Zhanghuchongzhi__w is looked up later
	 * in onCreate, just before its listener is set.
	 */
	private LinearLayout Line_Fcenter__w, Line_Scenter_w_, Line_Zhanghuchongzhi__w,// 账户充值
			line_fund_infloat;// 资金流向
	// tab
	private RadioButton rb1, rb2, rb3, rb4;
	// 上边
	private TextView top_txt_zhanghuyuyue, top_txt_zaituzijin;
	/**
	 * A second pair showing the same two cached amounts as the top pair. Both pairs are filled
	 * once in onCreate and are not refreshed by the list loads.
	 */
	private TextView txt_zaituzijin, txt_zhanghuyuyue;
	// listview
	private PullToRefreshListView listview;

	/**
	 * The first page of the chongzhilist tab is requested before the tab listeners are attached,
	 * so that load does not pass through onCheckedChanged and starts from the field value ye = 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_account_balance);
		changeTitle("账户余额");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		Line_Fcenter__w = (LinearLayout) findViewById(R.id.Line_Fcenter__w);
		Line_Scenter_w_ = (LinearLayout) findViewById(R.id.Line_Scenter_w_);
		line_fund_infloat = (LinearLayout) findViewById(R.id.Line_Right__q);
		// ====================
		rb1 = (RadioButton) findViewById(R.id.rd_balance_1_w_);
		rb2 = (RadioButton) findViewById(R.id.rd_balance_2_w_);
		rb3 = (RadioButton) findViewById(R.id.rd_balance_3_w_);
		rb4 = (RadioButton) findViewById(R.id.rd_balance_4_w_);
		top_txt_zhanghuyuyue = (TextView) findViewById(R.id.txt_zhanghuyue___aaa);
		top_txt_zaituzijin = (TextView) findViewById(R.id.txt_zaituzijin___aaa);
		txt_zaituzijin = (TextView) findViewById(R.id.txtzaituzijin___www);
		txt_zhanghuyuyue = (TextView) findViewById(R.id.txt_yuetixian___www);

		listview = (PullToRefreshListView) findViewById(R.id.account_balance_listview__e);

		// 初始化数据
		txt_zaituzijin.setText(sp.getString("on_money", "获取失败"));
		// Each amount shows the placeholder text when its key is missing from preferences, and
		// stored values are shown as they are, without formatting.
		txt_zhanghuyuyue.setText(sp.getString("yu_money", "获取失败"));
		top_txt_zaituzijin.setText(sp.getString("on_money", "获取失败"));
		top_txt_zhanghuyuyue.setText(sp.getString("yu_money", "获取失败"));

		chongzhilist();

		// Opens W_fund_in_flaot with no extras; the list state of this screen is left as it is.
		Line_Scenter_w_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(W_Account_Balance_Activity.this,
						W_fund_in_flaot.class);
				startActivity(intent);
			}
		});

		// 提交订单
		Line_Fcenter__w.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(W_Account_Balance_Activity.this,
						W_Fund_Submit_Activity.class);
				startActivity(intent);
			}
		});
		// 账户充值
		Line_Zhanghuchongzhi__w = (LinearLayout) findViewById(R.id.Line_Zhanghuchongzhi__w);
		Line_Zhanghuchongzhi__w.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(W_Account_Balance_Activity.this,
						W_chongzhi.class);
				startActivity(intent);
			}
		});

		// tab
		rb1.setOnCheckedChangeListener(this);
		rb2.setOnCheckedChangeListener(this);
		rb3.setOnCheckedChangeListener(this);
		rb4.setOnCheckedChangeListener(this);

		// Only pulling past the end fires a refresh, and the listener below turns it into the next
		// page of the checked tab rather than a reload from the start.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Lists are emptied only on a tab switch, so each pull appends to what is shown.
				// For example, after a switch ye is 1, and this pull asks for page 2. If no button
				// is checked, no loader runs.
				if (rb1.isChecked()) {
					chongzhilist();
				} else if (rb2.isChecked()) {
					zhichu();
				} else if (rb3.isChecked()) {
					tuikuan();
				} else if (rb4.isChecked()) {
					tixian();
				}
			}
		});
	}

	/**
	 * Created anew by zhichu before its worker thread starts, so it is set whenever handler_zhichu
	 * receives a message.
	 */
	private ProgressDialog pd_zhichu;
	Handler handler_zhichu = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The isShowing guard skips dismiss when the dialog has already been closed, for
			// example by the user.
			if (pd_zhichu.isShowing()) {
				pd_zhichu.dismiss();
			}
			// Ends the pull-to-refresh animation for every code, so the list accepts the next
			// pull.
			listview.onRefreshComplete();

			// Codes from zhichu(): 0 means msgcode "1", 1 means an empty response body, 2 means
			// any other msgcode or an exception. On 1 and 2 zhichuinfo is dropped and ye stepped
			// back, so no earlier page is appended again and the next pull asks for this page once
			// more. Each case still tries to append zhichuinfo's data and rebind. Anything that
			// throws there, such as a null info object, is dropped without notice.
			switch (msg.what) {
			case 0:
				try {
					Temp_ZhiChu.addAll(zhichuinfo.getData());
					listview.setAdapter(new MyListAdpater_balance_1());
				} catch (Exception e) {
				}

				break;
			case 1:
				zhichuinfo = null;
				ye--;
				try {
					Temp_ZhiChu.addAll(zhichuinfo.getData());
					listview.setAdapter(new MyListAdpater_balance_1());
				} catch (Exception e) {
				}
				PromptManager.showToast(W_Account_Balance_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				zhichuinfo = null;
				ye--;
				try {
					Temp_ZhiChu.addAll(zhichuinfo.getData());
					listview.setAdapter(new MyListAdpater_balance_1());
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Written on zhichu's worker thread and read here on the main thread after the message
	 * arrives. It holds only the most recently parsed page.
	 */
	private H_zhichu zhichuinfo;

	/**
	 * Rows of all zhichu pages loaded since the last tab switch. Each code-0 message adds one
	 * page, and clearAll empties it.
	 */
	private List<H_zhichu.Hzhichu> Temp_ZhiChu = new ArrayList<H_zhichu.Hzhichu>();

	/**
	 * Reads Temp_ZhiChu directly, and a new instance is set after every append so the grown list
	 * is shown.
	 */
	class MyListAdpater_balance_1 extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_ZhiChu.size();
		}

		@Override
		public Object getItem(int arg0) {
			return Temp_ZhiChu.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Reuses the recycled row when the ListView passes one and inflates yue_item only
			// otherwise. The four TextViews are looked up again on every call.
			if (view == null) {
				view = LayoutInflater.from(W_Account_Balance_Activity.this)
						.inflate(R.layout.yue_item, null);
			}
			TextView txt_name = (TextView) view.findViewById(R.id.tv_name);
			TextView txt_price = (TextView) view.findViewById(R.id.tv_monry);
			TextView txt_time = (TextView) view.findViewById(R.id.tv_date);
			TextView txt_statue = (TextView) view.findViewById(R.id.tv_state);

			txt_name.setText(Temp_ZhiChu.get(position).getName());
			txt_price.setText(Temp_ZhiChu.get(position).getPrice());
			txt_time.setText(Temp_ZhiChu.get(position).getDate());
			// Status "0" gets the in-progress label in red, and any other value gets the completed
			// label in gray. The status must be non-null, because equals is called on it.
			if (Temp_ZhiChu.get(position).getStatus().equals("0")) {
				txt_statue.setText("进行中");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Title_red));
			} else {
				txt_statue.setText("交易完成");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Light_gray));
			}
			return view;
		}

	}

	/**
	 * Same role as pd_zhichu, created by tuikuan before its thread starts.
	 */
	private ProgressDialog pd_tuikuan;
	/**
	 * Same codes and recovery as handler_zhichu for the tuikuan tab. Code 0 appends to
	 * Temp_TuiKuan and rebinds, codes 1 and 2 drop tuikuaninfo and step ye back, and only code 1
	 * shows the failure toast.
	 */
	Handler handler_tuikuan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_tuikuan.isShowing()) {
				pd_tuikuan.dismiss();
			}
			listview.onRefreshComplete();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {
					Temp_TuiKuan.addAll(tuikuaninfo.getData());
					listview.setAdapter(new MyListAdapter_tuikuan());
				} catch (Exception e) {
				}
				break;
			case 1:
				tuikuaninfo = null;
				ye--;
				try {
					Temp_TuiKuan.addAll(tuikuaninfo.getData());
					listview.setAdapter(new MyListAdapter_tuikuan());
				} catch (Exception e) {
				}
				PromptManager.showToast(W_Account_Balance_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				tuikuaninfo = null;
				ye--;
				try {
					Temp_TuiKuan.addAll(tuikuaninfo.getData());
					listview.setAdapter(new MyListAdapter_tuikuan());
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set on tuikuan's worker thread and read by handler_tuikuan on the main thread.
	 */
	private HtuikuanM tuikuaninfo;

	/**
	 * Accumulates tuikuan pages since the last tab switch and is emptied by clearAll.
	 */
	private List<HtuikuanM.Htuikuan> Temp_TuiKuan = new ArrayList<HtuikuanM.Htuikuan>();

	/**
	 * Binds Temp_TuiKuan rows with the same layout and status colours as MyListAdpater_balance_1.
	 * getItem returns null and getItemId returns 0 for every position, so rows are read from
	 * Temp_TuiKuan by position.
	 */
	class MyListAdapter_tuikuan extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_TuiKuan.size();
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
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_Account_Balance_Activity.this)
						.inflate(R.layout.yue_item, null);
			}
			TextView txt_name = (TextView) view.findViewById(R.id.tv_name);
			TextView txt_price = (TextView) view.findViewById(R.id.tv_monry);
			TextView txt_time = (TextView) view.findViewById(R.id.tv_date);
			TextView txt_statue = (TextView) view.findViewById(R.id.tv_state);

			txt_name.setText(Temp_TuiKuan.get(position).getName());
			txt_price.setText(Temp_TuiKuan.get(position).getPrice());
			txt_time.setText(Temp_TuiKuan.get(position).getDate());
			if (Temp_TuiKuan.get(position).getStatus().equals("0")) {
				txt_statue.setText("进行中");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Title_red));
			} else {
				txt_statue.setText("交易完成");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Light_gray));
			}
			return view;
		}

	}

	private ProgressDialog pd_tixian;
	/**
	 * Same flow as handler_zhichu for the tixian tab. Code 0 appends tixianinfo's rows, codes 1
	 * and 2 clear tixianinfo and decrement ye, and only code 1 toasts.
	 */
	Handler handler_tixian = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_tixian.isShowing()) {
				pd_tixian.dismiss();
			}
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {
					Temp_TiXian.addAll(tixianinfo.getData());
					listview.setAdapter(new MyListAdapter_tixian());
				} catch (Exception e) {
				}
				break;
			case 1:
				tixianinfo = null;
				ye--;
				try {
					Temp_TiXian.addAll(tixianinfo.getData());
					listview.setAdapter(new MyListAdapter_tixian());
				} catch (Exception e) {
				}
				PromptManager.showToast(W_Account_Balance_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				tixianinfo = null;
				ye--;
				try {
					Temp_TiXian.addAll(tixianinfo.getData());
					listview.setAdapter(new MyListAdapter_tixian());
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set on tixian's worker thread and read by handler_tixian.
	 */
	private HTixianM tixianinfo;

	/**
	 * Accumulates tixian pages since the last tab switch and is emptied by clearAll.
	 */
	private List<HTixianM.Tixianinfo> Temp_TiXian = new ArrayList<HTixianM.Tixianinfo>();

	/**
	 * Same binding rules as MyListAdapter_tuikuan, applied to Temp_TiXian.
	 */
	class MyListAdapter_tixian extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_TiXian.size();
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
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_Account_Balance_Activity.this)
						.inflate(R.layout.yue_item, null);
			}
			TextView txt_name = (TextView) view.findViewById(R.id.tv_name);
			TextView txt_price = (TextView) view.findViewById(R.id.tv_monry);
			TextView txt_time = (TextView) view.findViewById(R.id.tv_date);
			TextView txt_statue = (TextView) view.findViewById(R.id.tv_state);

			txt_name.setText(Temp_TiXian.get(position).getName());
			txt_price.setText(Temp_TiXian.get(position).getPrice());
			txt_time.setText(Temp_TiXian.get(position).getDate());
			if (Temp_TiXian.get(position).getStatus().equals("0")) {
				txt_statue.setText("进行中");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Title_red));
			} else {
				txt_statue.setText("交易完成");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Light_gray));
			}
			return view;
		}

	}

	private ProgressDialog pd_chongzhi;
	/**
	 * Example of the page bookkeeping: after a tab switch ye is 0, and chongzhilist raises it to 1
	 * and gets page 1. A pull raises it to 2. If that body comes back empty, code 1 lowers ye to
	 * 1, so the next pull requests page 2 again.
	 */
	Handler handler_chongzhi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_chongzhi.isShowing()) {
				pd_chongzhi.dismiss();
			}
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				try {
					Temp_ChangZhi.addAll(chongzhiinfo.getData());
					listview.setAdapter(new MyListAdapter_chongzhi());
				} catch (Exception e) {
				}
				break;
			case 1:
				chongzhiinfo = null;
				ye--;
				try {
					Temp_ChangZhi.addAll(chongzhiinfo.getData());
					listview.setAdapter(new MyListAdapter_chongzhi());
				} catch (Exception e) {
				}
				PromptManager.showToast(W_Account_Balance_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				chongzhiinfo = null;
				ye--;
				try {
					Temp_ChangZhi.addAll(chongzhiinfo.getData());
					listview.setAdapter(new MyListAdapter_chongzhi());
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parsed result of the latest chongzhilist request, written on the worker thread.
	 */
	private HChongzhiM chongzhiinfo;

	/**
	 * Filled by handler_chongzhi from chongzhiinfo, including the first page requested in
	 * onCreate.
	 */
	private List<HChongzhiM.Chongzhiinfo> Temp_ChangZhi = new ArrayList<HChongzhiM.Chongzhiinfo>();

	/**
	 * Same binding rules as MyListAdapter_tuikuan, applied to Temp_ChangZhi.
	 */
	class MyListAdapter_chongzhi extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_ChangZhi.size();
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
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(W_Account_Balance_Activity.this)
						.inflate(R.layout.yue_item, null);
			}
			TextView txt_name = (TextView) view.findViewById(R.id.tv_name);
			TextView txt_price = (TextView) view.findViewById(R.id.tv_monry);
			TextView txt_time = (TextView) view.findViewById(R.id.tv_date);
			TextView txt_statue = (TextView) view.findViewById(R.id.tv_state);

			txt_name.setText(Temp_ChangZhi.get(position).getName());
			txt_price.setText(Temp_ChangZhi.get(position).getPrice());
			txt_time.setText(Temp_ChangZhi.get(position).getDate());
			if (Temp_ChangZhi.get(position).getStatus().equals("0")) {
				txt_statue.setText("进行中");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Title_red));
			} else {
				txt_statue.setText("交易完成");
				txt_statue.setTextColor(getResources().getColor(
						R.color.Light_gray));
			}
			return view;
		}

	}

	/**
	 * Must be called on the main thread because it builds and shows the dialog. The network call
	 * and parsing run on a new thread, and results reach the views only through handler_zhichu.
	 */
	private void zhichu() {
		pd_zhichu = new ProgressDialog(this);
		pd_zhichu.setMessage("获取数据中...");
		pd_zhichu.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					// Uses the shared ye counter, like the recharge list.
					params.put("ye", ++ye);
					params.put("type", sp.getString("role", ""));
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hzhichu,
							params);
					// A null or empty body becomes code 1, which also shows the failure toast.
					// Otherwise the body is parsed, and msgcode "1" marks success.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_zhichu.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						zhichuinfo = gson.fromJson(jsonStr, H_zhichu.class);
						// Any other msgcode is sent as code 2 with the server's message in obj.
						if (zhichuinfo.getMsgcode().equals("1")) {
							handler_zhichu.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = zhichuinfo.getMsg();
							handler_zhichu.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Network, parse or null-field errors all end here as code 2 with a local
					// error text, so the dialog is still closed and ye is stepped back.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_zhichu.sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * Same steps as zhichu against HttpIp.Siyi_Htuikuan, filling tuikuaninfo and reporting to
	 * handler_tuikuan.
	 */
	private void tuikuan() {
		pd_tuikuan = new ProgressDialog(this);
		pd_tuikuan.setMessage("获取数据中...");
		pd_tuikuan.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ++ye);
					params.put("type", sp.getString("role", ""));
					String jsonStr = NetUtils.sendByGet(HttpIp.Siyi_Htuikuan,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_tuikuan.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						tuikuaninfo = gson.fromJson(jsonStr, HtuikuanM.class);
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

	/**
	 * Same steps as zhichu against HttpIp.SiYi_Htixian, filling tixianinfo and reporting to
	 * handler_tixian.
	 */
	private void tixian() {
		pd_tixian = new ProgressDialog(this);
		pd_tixian.setMessage("获取数据中...");
		pd_tixian.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ++ye);
					params.put("type", sp.getString("role", ""));
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Htixian,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_tixian.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						tixianinfo = gson.fromJson(jsonStr, HTixianM.class);
						if (tixianinfo.getMsgcode().equals("1")) {
							handler_tixian.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = tixianinfo.getMsg();
							handler_tixian.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_tixian.sendMessage(msg);
				}

			}

		}.start();
	}

	// page number of the checked tab's list
	private int ye = 0;

	// 充值
	private void chongzhilist() {
		// Differs from the other loaders only in raising ye as a separate step. The value sent is
		// the same: the counter after the increment.
		pd_chongzhi = new ProgressDialog(this);
		pd_chongzhi.setMessage("获取数据中...");
		pd_chongzhi.show();
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("type", sp.getString("role", ""));
					// uid and type default to empty strings when the preferences lack id or role,
					// and the request is still sent.
					String jsonStr = NetUtils.sendByGet(
							HttpIp.SiYi_Hchongzhi, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_chongzhi.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						chongzhiinfo = gson.fromJson(jsonStr,
								HChongzhiM.class);
						// Only msgcode "1" counts as success. A null msgcode throws and is
						// reported as code 2 by the catch below.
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
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_chongzhi.sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * Called for the button losing its check as well as for the one gaining it. Acting only when
	 * isckeck is true makes a switch start a single load.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isckeck) {
		if (isckeck) {
			// Resetting ye before the loader runs makes the new tab start at page 1, because every
			// loader increments before sending.
			ye = 0;
			// Empties all four lists, not only the new tab's, so returning to a tab reloads it
			// from page 1 instead of appending to earlier rows.
			clearAll();
			// Sets every tab label to black, and the matching case below then paints the checked
			// one red.
			changeColor();
			switch (view.getId()) {
			case R.id.rd_balance_1_w_:
				rb1.setTextColor(getResources().getColor(R.color.Title_red));
				chongzhilist();
				break;
			case R.id.rd_balance_2_w_:
				rb2.setTextColor(getResources().getColor(R.color.Title_red));
				zhichu();
				break;
			case R.id.rd_balance_3_w_:
				rb3.setTextColor(getResources().getColor(R.color.Title_red));
				tuikuan();
				break;
			case R.id.rd_balance_4_w_:
				rb4.setTextColor(getResources().getColor(R.color.Title_red));
				tixian();
				break;
			default:
				break;
			}
		}
	}

	private void clearAll() {
		Temp_ChangZhi.clear();
		Temp_TiXian.clear();
		Temp_TuiKuan.clear();
		Temp_ZhiChu.clear();
	}

	private void changeColor() {
		rb1.setTextColor(Color.BLACK);
		rb2.setTextColor(Color.BLACK);
		rb3.setTextColor(Color.BLACK);
		rb4.setTextColor(Color.BLACK);
	}
}
