/*
 * Shows the signed-in user's orders in a pull-to-refresh list with four tabs, the radio buttons
 * rb2w to rb5w. Checking a tab or resuming the fragment resets the shared page counter ye to 0,
 * clears that tab's accumulated list and starts a fetch. Pulling up from the bottom fetches the
 * next page of whichever tab is checked. Each fetch shows its own ProgressDialog, runs an HTTP GET
 * on a new thread with the user id from the "info" preferences, parses the JSON with Gson into a
 * field, and posts a code to a Handler: 0 for success, 1 for an empty reply, 2 for a server
 * message or an exception text. The handler closes the dialog, ends the refresh, appends the page
 * to the tab's Temp_ list and sets a new adapter over that list. getAll, getYuYue and getTuiKuan
 * follow the same pattern, but they always ask for page 1 and fill lv_order instead.
 */
package com.selnolin.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.selnolin.domain.SiYi_OrderM;
import com.selnolin.domain.SiYi_Order_TuiKuanM;
import com.selnolin.domain.SiYi_Order_YuYueM;
import com.selnolin.share.HttpIp;
import com.selnolin.syb.DaiFuWeiKuanActivity;
import com.selnolin.syb.R;
import com.selnolin.syb.W_DaiYuYueInfoActivity;
import com.selnolin.syb.W_Daipingjiainfo;
import com.selnolin.syb.W_QueRenOrderDetailActivity;
import com.selnolin.syb.W_daifukuaninfo_Activity;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class Fragment_Three_GS extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private ImageView img_back;
	/**
	 * rb2w to rb5w are the four tabs this fragment listens to. The checked one decides which fetch
	 * a pull-up runs and which Temp_ list is being filled.
	 */
	private RadioButton rb1w, rb2w, rb3w, rb4w, rb5w;
	private PullToRefreshListView listview;
	/**
	 * Page counter shared by all four tabs. It is set to 0 on a tab switch and in onResume, raised
	 * on the worker thread before each paged request, and lowered by the handler when that request
	 * fails. Example: switching tabs sets it to 0 and the fetch asks for 1; a pull asks for 2; if
	 * page 2 fails, it drops back to 1, so the next pull asks for 2 again.
	 */
	private int ye = 0;
	/**
	 * Each dialog is created by its own fetch method and dismissed by its handler, which reads the
	 * field. The handler therefore closes whichever dialog that method created most recently.
	 */
	private ProgressDialog pd_orderall, pd_orderyuyue, pd_tuikuan, pd_daifukuan, pd_daiqueding, pd_all, pd_daipingjia, pd_yiyuyue;
	/**
	 * Last parsed reply of all(); each request replaces it.
	 */
	private HallM allinfo;
	/**
	 * Last parsed page for the daifukuan tab; handler_daifukuan copies its data into
	 * Temp_DaiFuKuan.
	 */
	private HdaifukuaninfoM daifuinfo;
	/**
	 * Opened in onCreateView. Every fetch thread reads "id" from it, with "" when no id is stored.
	 */
	private SharedPreferences sp;
	
	/**
	 * Coloured by onCheckedChanged for the rb_1, rb_2 and rb_3 ids: red for the chosen one, black
	 * for the rest.
	 */
	private RadioButton rb1, rb2, rb3;
	/**
	 * Whole reply objects for getAll, getYuYue and getTuiKuan. Their adapters read these directly
	 * instead of copying rows out.
	 */
	private SiYi_OrderM siYi_OrderData;
	private SiYi_Order_YuYueM order_YuYueData;
	private SiYi_Order_TuiKuanM order_TuiKuanData;
	private ImageView iv1, iv2, iv3, iv4, iv5;
	/**
	 * Plain list filled by showAllOrder, showYuYue and showTuiKuan, separate from the
	 * pull-to-refresh listview.
	 */
	private ListView lv_order;
	private HyiyuyueM yiyuyueinfo;
	
	/**
	 * Result of getAll. All three codes rebuild lv_order through showAllOrder, so the list is
	 * redrawn from siYi_OrderData even when a toast reports failure.
	 */
	Handler handler_all_p = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_orderall.isShowing())
				pd_orderall.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showAllOrder();
				break;
			case 1:
				showAllOrder();
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				showAllOrder();
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Result of getYuYue. Only code 0 rebuilds lv_order, so SiYi_Order_YuYueAdapter is built only
	 * after order_YuYueData has parsed with msgcode "1". Failures only show a toast.
	 */
	Handler handler_yuyue = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_orderyuyue.isShowing())
				pd_orderyuyue.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showYuYue();
				break;
			case 1:
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Result of getTuiKuan. Only code 0 calls showTuiKuan, which keeps SiYi_Order_YuiKuanAdapter
	 * from reading order_TuiKuanData before a successful parse.
	 */
	Handler handler_tuikuan = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_tuikuan.isShowing())
				pd_tuikuan.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				showTuiKuan();
				break;
			case 1:
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	Handler handler_daipingjia = new Handler() {
		public void handleMessage(Message msg) {
			// This handler dismisses pd_daipingjia because that is the dialog daipingjia() creates.
			// Each handler must dismiss the dialog its own fetch method shows.
			if (pd_daipingjia.isShowing())
				pd_daipingjia.dismiss();
			listview.onRefreshComplete();
			// The user has left the screen: there is nothing to show the answer on.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// addAll appends the new page to the rows kept since the last reset, so the list
				// grows with each pull until a tab switch or onResume clears it. If getData()
				// throws or returns null, the catch leaves the earlier rows and the old adapter in
				// place.
				try {
					Temp_DaiPingJia.addAll(daipinglist.getData());
					listview.setAdapter(new MyDaipingjia());
				} catch (Exception e) {
					
				}
				break;
			// On failure the adapter is still rebuilt over the rows already loaded, so earlier
			// pages stay visible next to the toast, and ye steps back so the next pull asks the
			// failed page again.
			case 1:
				ye--;
				try {
					listview.setAdapter(new MyDaipingjia());
				} catch (Exception e) {
					
				}
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyDaipingjia());
				} catch (Exception e) {
					
				}
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Last parsed page of the daipingjia tab; each request replaces it.
	 */
	private HDaipingjiaM daipinglist;
	/**
	 * Every row of the daipingjia tab loaded since the last reset. MyDaipingjia reads this list
	 * directly.
	 */
	private List<HDaipingjiaM.Daipingjia> Temp_DaiPingJia = new ArrayList<HDaipingjiaM.Daipingjia>();
	
	/**
	 * Same flow as handler_daipingjia, for the yiyuyue tab and Temp_YiYuYue.
	 */
	Handler handler_yiyuyue = new Handler() {
		public void handleMessage(Message msg) {
			// This handler dismisses pd_yiyuyue, the dialog that yiyuyue() creates and shows.
			if (pd_yiyuyue.isShowing())
				pd_yiyuyue.dismiss();
			listview.onRefreshComplete();
			// The dialog and the refresh indicator are closed before this check, so they end even
			// when the screen is gone.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				try {
					Temp_YiYuYue.addAll(yiyuyueinfo.getData());
					listview.setAdapter(new MyListAdpater_yiyuyue());
				} catch (Exception e) {
					
				}
				break;
			case 1:
				// Steps the page back so the next pull asks for the page that failed.
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_yiyuyue());
				} catch (Exception e) {
					
				}
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_yiyuyue());
				} catch (Exception e) {
					
				}
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Every row of the yiyuyue tab loaded since the last reset. MyListAdpater_yiyuyue reads it
	 * directly.
	 */
	private List<HyiyuyueM.Hyiyuyue> Temp_YiYuYue = new ArrayList<HyiyuyueM.Hyiyuyue>();
	
	/**
	 * Result of all(). None of the codes changes a list: success falls to default, and only codes
	 * 1 and 2 show a toast.
	 */
	Handler handler_all = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_all.isShowing())
				pd_all.dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case 1:
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Same flow as the other paged handlers, for the daifukuan tab and Temp_DaiFuKuan.
	 */
	Handler handler_daifukuan = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_daifukuan.isShowing())
				pd_daifukuan.dismiss();
			listview.onRefreshComplete();
			listview.onRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				try {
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
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_daifukuan());
				} catch (Exception e) {
					
				}
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Every row of the daifukuan tab loaded since the last reset. MyListAdpater_daifukuan reads it
	 * directly.
	 */
	private List<HdaifukuaninfoM.DaiFukuanM> Temp_DaiFuKuan = new ArrayList<HdaifukuaninfoM.DaiFukuanM>();
	
	/**
	 * Same flow as the other paged handlers, for the daiqueding tab and Temp_DaiQueRen.
	 */
	Handler handler_daiqueding = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_daiqueding.isShowing())
				pd_daiqueding.dismiss();
			listview.onRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				try {
					Temp_DaiQueRen.addAll(daiquereninfo.getData());
					listview.setAdapter(new MyListAdpater_daiqueren());
				} catch (Exception e) {
					
				}
				break;
			case 1:
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_daiqueren());
				} catch (Exception e) {
					
				}
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				ye--;
				try {
					listview.setAdapter(new MyListAdpater_daiqueren());
				} catch (Exception e) {
					
				}
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	private HdaiquerenM daiquereninfo;
	/**
	 * Every row of the daiqueding tab loaded since the last reset. MyListAdpater_daiqueren reads
	 * it directly.
	 */
	private List<HdaiquerenM.Daiquereninfo> Temp_DaiQueRen = new ArrayList<HdaiquerenM.Daiquereninfo>();
	
	/**
	 * Creates the fragment with no arguments; everything it shows comes from the network once a
	 * tab is active.
	 */
	public static Fragment_Three_GS instantiation() {
		return new Fragment_Three_GS();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// sp must be set before any fetch thread runs. onCreateView comes before onViewCreated and
		// onResume, where the first fetches start.
		sp = getActivity().getSharedPreferences("info", getActivity().MODE_PRIVATE);
		return inflater.inflate(R.layout.w_myorder, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		img_back.setVisibility(View.GONE);
		rb2w = (RadioButton) view.findViewById(R.id.rb_2_w);
		rb3w = (RadioButton) view.findViewById(R.id.rb_3_w);
		rb4w = (RadioButton) view.findViewById(R.id.rb_4_w);
		rb5w = (RadioButton) view.findViewById(R.id.rb_5_w);
		// Only the four tabs get this fragment as their checked-change listener.
		rb2w.setOnCheckedChangeListener(this);
		rb3w.setOnCheckedChangeListener(this);
		rb4w.setOnCheckedChangeListener(this);
		rb5w.setOnCheckedChangeListener(this);
		listview = (PullToRefreshListView) view.findViewById(R.id.account_balance_listview__);
		// PULL_FROM_END fires onRefresh only on a pull from the bottom, which is used as "load the
		// next page".
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Unlike a tab switch, this path neither resets ye nor clears a list, so the
				// fetched page is appended. With no tab checked, no fetch starts.
				if (rb2w.isChecked()) {
					daifukuan();
				} else if (rb3w.isChecked()) {
					
					yiyuyue();
				} else if (rb4w.isChecked()) {
					daipingjia();
				} else if (rb5w.isChecked()) {
					daiqueding();
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events, with isChecked false, are ignored, so only the newly chosen tab
		// starts a load.
		if (isChecked) {
			// Reset before the fetch, because the fetch thread raises it to 1 for the first page.
			ye = 0;
			switch (buttonView.getId()) {
			case R.id.rb_1:
				rb1.setTextColor(getResources().getColor(R.color.Title_red));
				rb2.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				getAll();
				break;

			case R.id.rb_2:
				rb2.setTextColor(getResources().getColor(R.color.Title_red));
				rb1.setTextColor(Color.BLACK);
				rb3.setTextColor(Color.BLACK);
				getYuYue();
				break;

			case R.id.rb_3:
				rb3.setTextColor(getResources().getColor(R.color.Title_red));
				rb1.setTextColor(Color.BLACK);
				rb2.setTextColor(Color.BLACK);
				getTuiKuan();
				break;
			case R.id.rb_2_w:
				// Clearing first makes page 1 replace the rows of an earlier visit instead of
				// being appended to them. The chosen tab turns red from Title_red and the others
				// turn black.
				Temp_DaiFuKuan.clear();
				rb2w.setTextColor(getResources().getColor(R.color.Title_red));
				rb3w.setTextColor(Color.BLACK);
				rb4w.setTextColor(Color.BLACK);
				rb5w.setTextColor(Color.BLACK);
				daifukuan();
				break;

			case R.id.rb_3_w:
				Temp_YiYuYue.clear();
				rb3w.setTextColor(getResources().getColor(R.color.Title_red));
				rb2w.setTextColor(Color.BLACK);
				rb4w.setTextColor(Color.BLACK);
				rb5w.setTextColor(Color.BLACK);
				yiyuyue();
				break;
				
			// The rb_5_w case comes before rb_4_w; a switch does not depend on case order.
			case R.id.rb_5_w:
				Temp_DaiQueRen.clear();
				rb5w.setTextColor(getResources().getColor(R.color.Title_red));
				rb2w.setTextColor(Color.BLACK);
				rb3w.setTextColor(Color.BLACK);
				rb4w.setTextColor(Color.BLACK);
				daiqueding();
				break;

			case R.id.rb_4_w:
				Temp_DaiPingJia.clear();
				rb4w.setTextColor(getResources().getColor(R.color.Title_red));
				rb2w.setTextColor(Color.BLACK);
				rb3w.setTextColor(Color.BLACK);
				rb5w.setTextColor(Color.BLACK);
				daipingjia();
				break;
				
			default:
				break;
			}
		}
		
	}
	
	
	/**
	 * Ignores the ye field and always sends page 1 with type 0 to MyOrder_All. The reply goes to
	 * siYi_OrderData and handler_all_p.
	 */
	private void getAll(){
		pd_orderall = new ProgressDialog(getActivity());
		pd_orderall.setMessage("获取数据中...");
		pd_orderall.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", 1);
					params.put("type", 0);
					String jsonStr = NetUtils.sendByGet(HttpIp.MyOrder_All, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_all_p.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siYi_OrderData = gson.fromJson(jsonStr, SiYi_OrderM.class);
						// msgcode "1" means success. Any other code sends the server's msg text as
						// code 2, and a network or parse exception sends the Local_EXCE text as
						// code 2.
						if (siYi_OrderData.getMsgcode().equals("1")) {
							handler_all_p.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siYi_OrderData.getMsg();
							handler_all_p.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_all_p.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Sets a new adapter over siYi_OrderData. A tap sends the id of the row at that position as
	 * "oid"; lv_order is a plain ListView, so the position maps straight to the data index.
	 */
	private void showAllOrder() {
		lv_order.setAdapter(new SiYi_Order_AllAdapter());
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),W_DaiYuYueInfoActivity.class);
				intent.putExtra("oid", siYi_OrderData.getData().get(position).getId());
				startActivity(intent);

			}
		});
	}
	
	private void getYuYue(){
		pd_orderyuyue = new ProgressDialog(getActivity());
		pd_orderyuyue.setMessage("获取数据中...");
		pd_orderyuyue.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", 1);
					params.put("type", 0);
					String jsonStr = NetUtils.sendByGet(HttpIp.MyOrder_YiYuYue, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_yuyue.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						order_YuYueData = gson.fromJson(jsonStr, SiYi_Order_YuYueM.class);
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
			}
		}.start();
	}
	
	/**
	 * Rebinds lv_order to order_YuYueData. A tap opens W_DaiYuYueInfoActivity with no extras.
	 */
	private void showYuYue() {
		lv_order.setAdapter(new SiYi_Order_YuYueAdapter());
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),W_DaiYuYueInfoActivity.class);
				startActivity(intent);

			}
		});
	}
	
	/**
	 * Same fixed page 1 and type 0 as getAll, sent to SiYi_Hdaifuhuan. The reply goes to
	 * order_TuiKuanData.
	 */
	private void getTuiKuan(){
		pd_tuikuan = new ProgressDialog(getActivity());
		pd_tuikuan.setMessage("获取数据中...");
		pd_tuikuan.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", 1);
					params.put("type", 0);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hdaifuhuan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_tuikuan.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						order_TuiKuanData = gson.fromJson(jsonStr, SiYi_Order_TuiKuanM.class);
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
			}
		}.start();
	}
	
	/**
	 * Unlike the other taps, this one sends the row's getOid() value as "oid" to
	 * DaiFuWeiKuanActivity.
	 */
	private void showTuiKuan() {
		lv_order.setAdapter(new SiYi_Order_YuiKuanAdapter());
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),DaiFuWeiKuanActivity.class);
				intent.putExtra("oid", order_TuiKuanData.getData().get(position).getOid());
				startActivity(intent);

			}
		});
	}
	
	/**
	 * Paged fetch for the daipingjia tab. It sends only uid and ye, with no type, to
	 * SiYi_Hdaipingjia, and the reply goes to daipinglist.
	 */
	private void daipingjia(){
		pd_daipingjia = new ProgressDialog(getActivity());
		pd_daipingjia.setMessage("获取数据中...");
		pd_daipingjia.show();
		new Thread() {
			public void run() {
				try {
					// The page counter is bumped before the request is built, so the first call
					// after ye is reset to 0 asks for page 1, and each later pull-up asks for the
					// next page. The increment runs on the worker thread, not when daipingjia() is
					// called; the handler steps it back when the request fails.
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hdaipingjia, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_daipingjia.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						daipinglist = gson.fromJson(jsonStr, HDaipingjiaM.class);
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
					// Read through the list's context, which stays valid after the user has left
					// the screen (the fragment's own getString then throws).
					msg.obj = listview.getContext().getString(R.string.Local_EXCE);
					handler_daipingjia.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Paged fetch for the yiyuyue tab. It sends type 1 with uid and ye to SiYi_Hyiyuyue, and the
	 * reply goes to yiyuyueinfo.
	 */
	private void yiyuyue(){
		pd_yiyuyue = new ProgressDialog(getActivity());
		pd_yiyuyue.setMessage("获取数据中...");
		pd_yiyuyue.show();
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("type", 1);
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hyiyuyue, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_yiyuyue.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						yiyuyueinfo = gson.fromJson(jsonStr, HyiyuyueM.class);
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
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = listview.getContext().getString(R.string.Local_EXCE);
					handler_yiyuyue.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	/**
	 * Paged fetch with type 1 to SiYi_Hall, parsed into allinfo. It shares ye with the tabs, and
	 * handler_all only closes the dialog and shows toasts.
	 */
	private void all(){
		pd_all = new ProgressDialog(getActivity());
		pd_all.setMessage("获取数据中...");
		pd_all.show();
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("type", 1);
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Hall, params);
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
			}
		}.start();
	}
	
	/**
	 * Paged fetch for the daifukuan tab. It sends uid and ye to SiYi_daifukuan, and the reply goes
	 * to daifuinfo.
	 */
	private void daifukuan(){
		pd_daifukuan = new ProgressDialog(getActivity());
		pd_daifukuan.setMessage("获取数据中...");
		pd_daifukuan.show();
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_daifukuan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_daifukuan.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						daifuinfo = gson.fromJson(jsonStr, HdaifukuaninfoM.class);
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
					msg.obj = listview.getContext().getString(R.string.Local_EXCE);
					handler_daifukuan.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Paged fetch for the daiqueding tab. It sends uid and ye to SiYi_daiqueding, and the reply
	 * goes to daiquereninfo.
	 */
	private void daiqueding(){
		pd_daiqueding = new ProgressDialog(getActivity());
		pd_daiqueding.setMessage("获取数据中...");
		pd_daiqueding.show();
		new Thread() {
			public void run() {
				try {
					ye++;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("ye", ye);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_daiqueding, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_daiqueding.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						daiquereninfo = gson.fromJson(jsonStr, HdaiquerenM.class);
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
					msg.obj = listview.getContext().getString(R.string.Local_EXCE);
					handler_daiqueding.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The first load of a tab also happens here, because onResume follows onViewCreated. ye is
		// reset only once, so this relies on a single tab being checked. With two checked, both
		// threads would raise the same counter and ask for pages 1 and 2.
		ye = 0;
		if (rb2w.isChecked()) {
			Temp_DaiFuKuan.clear();
			daifukuan();
		}
		if (rb3w.isChecked()) {
			Temp_YiYuYue.clear();
			yiyuyue();
		}
		if (rb4w.isChecked()) {
			Temp_DaiPingJia.clear();
			daipingjia();
		}
		if (rb5w.isChecked()) {
			Temp_DaiQueRen.clear();
			daiqueding();
		}
	}
	
	/**
	 * Reads Temp_DaiPingJia itself, not a copy, so each new instance shows every row appended so
	 * far. getItem and getItemId are not used by the row binding.
	 */
	public class MyDaipingjia extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_DaiPingJia == null ? 0 : Temp_DaiPingJia.size();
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
		 * A recycled row view gets its text and click listener set again, so the listener holds
		 * the position of the row now shown. A tap sends the row's id, qstatus and name to
		 * W_Daipingjiainfo.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView txt_name = (TextView) view.findViewById(R.id.txt_gongsi);
			TextView txt_date = (TextView) view.findViewById(R.id.txt_shijian);
			txt_name.setText(Temp_DaiPingJia.get(position).getName());
			txt_date.setText(Temp_DaiPingJia.get(position).getDate());
			LinearLayout line = (LinearLayout) view.findViewById(R.id.mydate_list_line__w);
			line.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), W_Daipingjiainfo.class);
					intent.putExtra("oid", Temp_DaiPingJia.get(position).getId());
					intent.putExtra("statu", Temp_DaiPingJia.get(position).getQstatus());
					intent.putExtra("name", Temp_DaiPingJia.get(position).getName());
					startActivity(intent);
				}
				
			});
			return view;
		}
		
	}
	
	@SuppressWarnings("unused")
	class MyListAdpater_all extends BaseAdapter {

		@Override
		public int getCount() {
			return allinfo.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return allinfo.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView txt_gongsi = (TextView) view.findViewById(R.id.txt_gongsi);
			TextView txt_shijian = (TextView) view.findViewById(R.id.txt_shijian);
			txt_gongsi.setText(allinfo.getData().get(position).getName());
			txt_shijian.setText(allinfo.getData().get(position).getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view.findViewById(R.id.line_yiyuyue_w);
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
				}
				
			});
			return view;
		}
		
	}
	
	/**
	 * Same row layout as MyDaipingjia. The row click opens the detail screen with the row's order id.
	 */
	class MyListAdpater_daifukuan extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_DaiFuKuan == null ? 0 : Temp_DaiFuKuan.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView txt_gongsi = (TextView) view.findViewById(R.id.txt_gongsi);
			TextView txt_shijian = (TextView) view.findViewById(R.id.txt_shijian);
			txt_gongsi.setText(Temp_DaiFuKuan.get(position).getName());
			txt_shijian.setText(Temp_DaiFuKuan.get(position).getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view.findViewById(R.id.line_yiyuyue_w);
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(),W_daifukuaninfo_Activity.class);
					intent.putExtra("oid", Temp_DaiFuKuan.get(position).getId());
					startActivity(intent);
				}
				
			});
			return view;
		}
		
	}
	
	
	/**
	 * Same binding as MyListAdpater_daifukuan over Temp_DaiQueRen. A tap opens
	 * W_QueRenOrderDetailActivity with the row's id as "oid".
	 */
	class MyListAdpater_daiqueren extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_DaiQueRen == null ? 0 : Temp_DaiQueRen.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView txt_gongsi = (TextView) view.findViewById(R.id.txt_gongsi);
			TextView txt_shijian = (TextView) view.findViewById(R.id.txt_shijian);
			txt_gongsi.setText(Temp_DaiQueRen.get(position).getName());
			txt_shijian.setText(Temp_DaiQueRen.get(position).getDate());
			LinearLayout lineyiyuyue = (LinearLayout) view.findViewById(R.id.line_yiyuyue_w);
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(),W_QueRenOrderDetailActivity.class);
					intent.putExtra("oid", Temp_DaiQueRen.get(position).getId());
					startActivity(intent);
				}
				
			});
			return view;
		}
		
	}
	
	/**
	 * Same binding over Temp_YiYuYue. A tap opens W_DaiYuYueInfoActivity with the row's id as
	 * "oid", the screen that showYuYue opens without one.
	 */
	class MyListAdpater_yiyuyue extends BaseAdapter {

		@Override
		public int getCount() {
			return Temp_YiYuYue == null ? 0 : Temp_YiYuYue.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.w_mydate_listadapter, null);
			}
			TextView txt_gongsi = (TextView) view.findViewById(R.id.txt_gongsi);
			TextView txt_shijian = (TextView) view.findViewById(R.id.txt_shijian);
			LinearLayout lineyiyuyue = (LinearLayout) view.findViewById(R.id.line_yiyuyue_w);
			txt_gongsi.setText(Temp_YiYuYue.get(position).getName());
			txt_shijian.setText(Temp_YiYuYue.get(position).getDate());
			lineyiyuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),W_DaiYuYueInfoActivity.class);
					intent.putExtra("oid", Temp_YiYuYue.get(position).getId());
					startActivity(intent);
				}
				
			});
			return view;
		}
		
	}
	
	/**
	 * Returns 0 rows before the first reply has been parsed, which lets showAllOrder run on
	 * failure codes. The name is wrapped in a fixed sentence around the booking party's name.
	 */
	private class SiYi_Order_AllAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return siYi_OrderData == null ? 0 : siYi_OrderData.getData().size();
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
				view = LayoutInflater.from(getActivity()).inflate(R.layout.siyi_order_all_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_name.setText("我已被"+siYi_OrderData.getData().get(position).getName()+"预约");
			tv_date.setText(siYi_OrderData.getData().get(position).getDate());
			
			return view;
		}
		
	}
	
	/**
	 * Reads order_YuYueData with no null check. handler_yuyue builds this adapter only after a
	 * successful parse.
	 */
	private class SiYi_Order_YuYueAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return order_YuYueData.getData().size();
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
				view = LayoutInflater.from(getActivity()).inflate(R.layout.siyi_order_all_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_name.setText(order_YuYueData.getData().get(position).getName());
			tv_date.setText(order_YuYueData.getData().get(position).getDate());
			
			return view;
		}
		
	}
	
	/**
	 * Reads order_TuiKuanData with no null check. handler_tuikuan builds this adapter only after a
	 * successful parse.
	 */
	private class SiYi_Order_YuiKuanAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return order_TuiKuanData.getData().size();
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
				view = LayoutInflater.from(getActivity()).inflate(R.layout.siyi_order_all_item, null);
			}
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_name.setText(order_TuiKuanData.getData().get(position).getName());
			tv_date.setText(order_TuiKuanData.getData().get(position).getDate());
			
			return view;
		}
		
	}
}
