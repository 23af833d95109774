/*
 * Shows a paged list of in-transit funds loaded from the server, and opens a detail screen when a
 * row is tapped. Each load runs once on create and again when the user pulls from the list end. It
 * bumps the page counter ye, sends a GET on a background thread, parses the JSON into infoM and
 * posts a result code to handler_fundin. The handler runs on the main thread: it closes the
 * dialog, ends the refresh and, on success, appends the page to fundinfos and sets a fresh
 * Myfundin adapter over that shared list.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.domain.HFund_infloatM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class W_fund_in_flaot extends W_Base_Activity {
	private PullToRefreshListView listview;
	private LinearLayout line;
	private ProgressDialog pd_fundinfo;
	private SharedPreferences sp;

	private HFund_infloatM infoM;

	/**
	 * Result codes: 0 means infoM holds a good page, 1 means the response was empty, and 2 means
	 * obj carries a server message or the local-exception text.
	 */
	Handler handler_fundin = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_fundinfo.isShowing()) {
				pd_fundinfo.dismiss();
			}
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
				// Pages are appended, not replaced, so rows build up across pulls.
				fundinfos.addAll(infoM.getData());
				listview.setAdapter(new Myfundin());
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(W_fund_in_flaot.this,
								W_Fundinfloatdeatil.class);
						// Positions are offset by one to skip the refreshable list's header row,
						// so the tapped row's data sits at position - 1.
						intent.putExtra("oid", fundinfos.get(position - 1)
								.getId());
						intent.putExtra("price", fundinfos.get(position - 1)
								.getPrice());
						startActivity(intent);
					}
				});
				break;
			case 1:
				// 获取数据失败
				ye--;
				PromptManager.showToast(W_fund_in_flaot.this, R.string.FAIL);
				break;
			case 2:
				// 异常
				ye--;
				PromptManager.showToast(W_fund_in_flaot.this, (String) msg.obj);
				break;
			}

		};

	};
	private List<HFund_infloatM.Fundinfo> fundinfos = new ArrayList<>();
	/**
	 * Holds the last page number requested. It starts at 0, so the first request sends 1.
	 */
	private int ye = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_fund_in_float);
		listview = (PullToRefreshListView) findViewById(R.id.account_balance_listview___b);
		// Only pulling up from the bottom fires a refresh, which loads the next page.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				fund_in();
			}
		});

		// Must be set before fund_in(), because the worker thread reads uid and role from these
		// prefs.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		fund_in();
		changeTitle("在途资金");

	}

	public void ini() {

	}

	// 获取数据
	private void fund_in() {
		// A new dialog is made on every call. The handler dismisses whichever one is current.
		pd_fundinfo = new ProgressDialog(W_fund_in_flaot.this);
		pd_fundinfo.setMessage("获取数据中...");
		pd_fundinfo.show();
		new Thread() {
			private HashMap<String, Object> params;

			public void run() {
				try {
					// Incremented on the worker thread before the request, so the page sent is one
					// past the last one requested.
					ye++;
					params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("type", sp.getString("role", ""));
					params.put("ye", ye);
					String json = NetUtils.sendByGet(HttpIp.SiYi_fundinfloat,
							params);
					if (TextUtils.isEmpty(json)) {
						// 获取数据失败
						handler_fundin.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						infoM = gson.fromJson(json, HFund_infloatM.class);
						// Only msgcode "1" counts as success. Any other code forwards the server's
						// msg as result 2.
						if (infoM.getMsgcode().equals("1")) {
							handler_fundin.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = infoM.getMsg();
							handler_fundin.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception, including a JSON parse error or a null msgcode, is reported
					// as the local-exception string.
					Message msg = Message.obtain();
					msg.what = 2;
					// 本地异常
					msg.obj = getString(R.string.Local_EXCE);
					handler_fundin.sendMessage(msg);
				}
			};
		}.start();

	}

	/**
	 * Reads fundinfos directly by position. getItem and getItemId return placeholders, and the
	 * click listener reads fundinfos itself.
	 */
	public class Myfundin extends BaseAdapter {

		@Override
		public int getCount() {
			return fundinfos.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows. The four TextViews are still looked up on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(W_fund_in_flaot.this)
						.inflate(R.layout.yue_item, null);
			}

			TextView txt_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView txt_price = (TextView) convertView
					.findViewById(R.id.tv_monry);
			TextView txt_time = (TextView) convertView
					.findViewById(R.id.tv_date);
			TextView txt_statue = (TextView) convertView
					.findViewById(R.id.tv_state);

			txt_name.setText(fundinfos.get(position).getName());
			txt_price.setText(fundinfos.get(position).getPrice());
			txt_time.setText(fundinfos.get(position).getDate());
			// Every row shows the same fixed in-progress status in red, whatever the data holds.
			txt_statue.setText("进行中");
			txt_statue.setTextColor(getResources().getColor(R.color.Title_red));

			return convertView;
		}

	}

}
