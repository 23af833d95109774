/*
 * Shows two money amounts cached in the "info" preferences and a paged list whose source two radio
 * buttons switch between two server endpoints. A load shows a progress dialog, increments the
 * shared page counter ye on a worker thread, fetches and parses JSON into SiYi_ShouRUM, and posts
 * a result code to the matching handler. That handler ends the spinner and calls the show method,
 * which appends the page to that tab's list and sets a fresh adapter. Switching tabs clears the
 * target list and resets ye, while pull-to-refresh loads the following page of the checked tab.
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
import com.selnolin.domain.SiYi_ShouRUM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 账户余额
 */

public class P_Account_Balance_Activity extends P_Base_Activity implements CompoundButton.OnCheckedChangeListener {
	private LinearLayout line_yuetixian;
	private LinearLayout line_zaituzijin;
	private RadioButton rb1;
	private RadioButton rb2;

	/**
	 * Preferences file "info": supplies the displayed amount strings, and its "id" entry is sent
	 * as uid in both list requests.
	 */
	private SharedPreferences sp;
	private TextView txt_zhanghuyue;
	private TextView txt_zaituzijin;
	private TextView txt_zaitu;
	private TextView txt_yuetixian;

	/**
	 * Dialog for the current first-tab request; a new one is created on each getShouRu call and
	 * handler_shouru dismisses it.
	 */
	private ProgressDialog pd_shouru;
	/**
	 * Callback for the income list, run on the main thread. Every outcome dismisses the dialog and
	 * ends the pull-to-refresh spinner. Code 0 is success, 1 is an empty response (also shows a
	 * toast), and 2 is a server msgcode other than "1" or a local exception. On 1 and 2 the
	 * response is dropped and the page counter stepped back, so nothing stale is appended and the
	 * next pull asks for the same page again.
	 */
	Handler handler_shouru = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_shouru.isShowing()) {
				pd_shouru.dismiss();
			}
			lv_yue.onRefreshComplete();

			switch (msg.what) {
				case 0:
					showShouRu();
					break;
				case 1:
					siYi_ShouRUData = null;
					ye--;
					showShouRu();
					PromptManager.showToast(P_Account_Balance_Activity.this, R.string.FAIL);
					break;
				case 2:
					siYi_ShouRUData = null;
					ye--;
					showShouRu();
					break;
				default:
					break;
			}
		}
	};
	private PullToRefreshListView lv_yue;
	/**
	 * Page counter shared by both tabs. It is incremented before each request, so the first
	 * request after a reset to 0 sends ye=1; a failed request steps it back.
	 */
	private int ye = 0;
	/**
	 * Rows of the first tab accumulated across pages; each successful page is appended, and the
	 * list is cleared only when rb1 becomes checked.
	 */
	private List<SiYi_ShouRUM.SiYi_ShouRUInfo> Temp_ShouRuInfos = new ArrayList<SiYi_ShouRUM.SiYi_ShouRUInfo>();
	/**
	 * Last parsed first-tab response, written on the worker thread and read by showShouRu on the
	 * main thread; handler_shouru nulls it after a failed fetch.
	 */
	private SiYi_ShouRUM siYi_ShouRUData;

	private ProgressDialog pd_tixian;
	/**
	 * Same result handling as handler_shouru, for the second tab: it dismisses pd_tixian, ends the
	 * spinner, and on codes 1 and 2 drops order_tixianData and steps ye back.
	 */
	Handler handler_tixian = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_tixian.isShowing()) {
				pd_tixian.dismiss();
			}
			lv_yue.onRefreshComplete();

			switch (msg.what) {
				case 0:
					showTiXian();
					break;
				case 1:
					order_tixianData = null;
					ye--;
					showTiXian();
					PromptManager.showToast(P_Account_Balance_Activity.this, R.string.FAIL);
					break;
				case 2:
					order_tixianData = null;
					ye--;
					showTiXian();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Rows of the second tab, parsed through the same SiYi_ShouRUM type as the first tab.
	 */
	private List<SiYi_ShouRUM.SiYi_ShouRUInfo> Temp_TiXians = new ArrayList<SiYi_ShouRUM.SiYi_ShouRUInfo>();
	private SiYi_ShouRUM order_tixianData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_account_balance);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);

		changeTitle("账户余额");

		txt_zhanghuyue = (TextView) findViewById(R.id.txt_zhanghuyue);
		txt_zaituzijin = (TextView) findViewById(R.id.txt_zaituzijin);
		// An empty string is shown when a key was never stored.
		txt_zhanghuyue.setText(sp.getString("yu_money", ""));
		txt_zaituzijin.setText(sp.getString("on_money", ""));

		txt_zaitu = (TextView) findViewById(R.id.txt_zaitu);
		txt_zaitu.setText(sp.getString("on_money", ""));

		lv_yue = (PullToRefreshListView) findViewById(R.id.lv_yue);

		line_yuetixian = (LinearLayout) findViewById(R.id.Line_Fcenter);
		line_zaituzijin = (LinearLayout) findViewById(R.id.Line_Scenter);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);

		txt_yuetixian = (TextView) findViewById(R.id.txt_yuetixian);
		txt_yuetixian.setText(sp.getString("yu_money", ""));

		line_yuetixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(P_Account_Balance_Activity.this, P_Fund_Submit_Activity.class);
				startActivity(intent);

			}
		});

		line_zaituzijin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(P_Account_Balance_Activity.this, P_Fund_In_Float_Activity.class);
				startActivity(intent);

			}
		});

		rb1.setOnCheckedChangeListener(this);
		rb2.setOnCheckedChangeListener(this);

		// The first tab is loaded here directly, with rb1 colored as the selected one.
		rb1.setTextColor(getResources().getColor(R.color.Title_red));
		rb2.setTextColor(Color.BLACK);
		getShouRu();

		// Refresh neither resets ye nor clears the list, so each pull fetches the next page of the
		// checked tab and appends it; after pages 1 and 2 have loaded, a pull sends ye=3.
		lv_yue.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (rb1.isChecked()) {
					getShouRu();
				} else {
					getTiXian();
				}
			}

		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
		// A call with ischeck false is ignored, so only a button becoming checked acts: it clears
		// that tab's list, sets ye to 0 so the next request sends ye=1, swaps the red and black
		// text colors and starts the load.
		if (ischeck) {
			switch (buttonView.getId()) {
				case R.id.rb1:
					Temp_ShouRuInfos.clear();
					ye = 0;
					rb1.setTextColor(getResources().getColor(R.color.Title_red));
					rb2.setTextColor(Color.BLACK);
					getShouRu();
					break;
				case R.id.rb2:
					Temp_TiXians.clear();
					ye = 0;
					rb1.setTextColor(Color.BLACK);
					rb2.setTextColor(getResources().getColor(R.color.Title_red));
					getTiXian();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Shows a new progress dialog, then on a worker thread increments ye and sends a GET with uid,
	 * ye and type 0. An empty body posts 1, msgcode "1" posts 0, any other msgcode posts 2 with
	 * the server message, and any exception, such as a parse failure or a null msgcode, posts 2
	 * with the Local_EXCE string.
	 */
	private void getShouRu() {
		pd_shouru = new ProgressDialog(P_Account_Balance_Activity.this);
		pd_shouru.setMessage("获取数据中...");
		pd_shouru.show();

		new Thread() {
			@Override
			public void run() {
				try {

					++ye;
					HashMap<String, Object> params = new HashMap<>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("type", 0);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_ShouRu_List, params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_shouru.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siYi_ShouRUData = gson.fromJson(jsonStr, SiYi_ShouRUM.class);

						if (siYi_ShouRUData.getMsgcode().equals("1")) {
							handler_shouru.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siYi_ShouRUData.getMsg();
							handler_shouru.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_shouru.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * Appends the parsed page and sets a new adapter over the whole list. After a failed fetch
	 * siYi_ShouRUData is null, so getData throws, the catch ignores it, and the list keeps its
	 * earlier rows with no new adapter set.
	 */
	private void showShouRu() {
		try {
			Temp_ShouRuInfos.addAll(siYi_ShouRUData.getData());
			lv_yue.setAdapter(new SiYi_Order_AllAdapter());
		} catch (Exception e) {
		}
	}

	/**
	 * Renders Temp_ShouRuInfos with the yue_item layout, reading the list live, so it reflects
	 * whatever showShouRu appended.
	 */
	private class SiYi_Order_AllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_ShouRuInfos.size() == 0 ? 0 : Temp_ShouRuInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row view when one is passed in, and looks up its four text views on
		 * every call.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			if (view == null) {
				view = LayoutInflater.from(P_Account_Balance_Activity.this).inflate(R.layout.yue_item, null);

			}

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_monry = (TextView) view.findViewById(R.id.tv_monry);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);

			tv_name.setText(Temp_ShouRuInfos.get(position).getName());
			tv_date.setText(Temp_ShouRuInfos.get(position).getDate());
			tv_monry.setText(Temp_ShouRuInfos.get(position).getPrice());
			// Status "0" gets the first label in Title_red; any other status value gets the second
			// label in Light_gray.
			if (Temp_ShouRuInfos.get(position).getStatus().equals("0")) {
				tv_state.setText("进行中");
				tv_state.setTextColor(getResources().getColor(R.color.Title_red));
			} else {
				tv_state.setText("交易完成");
				tv_state.setTextColor(getResources().getColor(R.color.Light_gray));
			}

			return view;
		}

	}

	/**
	 * Same flow as getShouRu, but against SiYi_TiXian_List (also with type 0), storing into
	 * order_tixianData and reporting to handler_tixian.
	 */
	private void getTiXian() {

		pd_tixian = new ProgressDialog(P_Account_Balance_Activity.this);
		pd_tixian.setMessage("获取数据中...");
		pd_tixian.show();

		new Thread() {
			@Override
			public void run() {
				try {

					++ye;
					HashMap<String, Object> params = new HashMap<>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					params.put("type", 0);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_TiXian_List, params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_tixian.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						order_tixianData = gson.fromJson(jsonStr, SiYi_ShouRUM.class);

						if (order_tixianData.getMsgcode().equals("1")) {
							handler_tixian.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = order_tixianData.getMsg();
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

	/**
	 * Same as showShouRu for the second tab: a null order_tixianData after a failed fetch leaves
	 * Temp_TiXians and the adapter as they were.
	 */
	private void showTiXian() {
		try {
			Temp_TiXians.addAll(order_tixianData.getData());
			lv_yue.setAdapter(new SiYi_Order_TiXianAdapter());
		} catch (Exception e) {
		}
	}

	/**
	 * Row rendering identical to the first tab's adapter, reading Temp_TiXians instead.
	 */
	private class SiYi_Order_TiXianAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_TiXians.size() == 0 ? 0 : Temp_TiXians.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(P_Account_Balance_Activity.this).inflate(R.layout.yue_item, null);
			}

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_monry = (TextView) view.findViewById(R.id.tv_monry);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);

			tv_name.setText(Temp_TiXians.get(position).getName());
			tv_date.setText(Temp_TiXians.get(position).getDate());
			tv_monry.setText(Temp_TiXians.get(position).getPrice());
			if (Temp_TiXians.get(position).getStatus().equals("0")) {
				tv_state.setText("进行中");
				tv_state.setTextColor(getResources().getColor(R.color.Title_red));
			} else {
				tv_state.setText("交易完成");
				tv_state.setTextColor(getResources().getColor(R.color.Light_gray));
			}

			return view;
		}

	}
}
