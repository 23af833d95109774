/*
 * Loads the cities of one province and returns the tapped one to the caller. getShi shows a
 * progress dialog and fetches HttpIp.Shi on a background thread, passing the caller's "shengId"
 * extra as "id". It parses the reply into the shiData field and posts a result code to
 * handler_shi, which runs on the main thread, dismisses the dialog and then fills the list or
 * shows a toast. ShiAdapter and the item click both read shiData by position, so they depend on
 * the success message having arrived first.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.selnolin.domain.CityM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 选择城市：列出 "shengId" 所指省份在 HttpIp.Shi 的城市，点选后以 RESULT_OK 带回 "shiId" 与 "shiName"。
 */
public class P_SelectCityActivity extends P_Base_Activity {

	private ListView lv_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_select_city);

		changeTitle("选择城市");

		lv_city = (ListView) findViewById(R.id.lv_city);

		// Starts the load right after the list view is found, because the handler later sets the
		// adapter on lv_city.
		getShi();
	}

	private CityM shiData;
	private ProgressDialog pd_shi;

	private void getShi() {
		// Created here and dismissed by handler_shi whatever the result.
		pd_shi = new ProgressDialog(this);
		pd_shi.setMessage("获取数据中...");
		pd_shi.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The province id comes from the launching intent's "shengId" extra.
					params.put("id", getIntent().getStringExtra("shengId"));
					String jsonStr = NetUtils.sendByGet(HttpIp.Shi, params);
					// An empty reply is code 1, which shows the generic FAIL toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_shi.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Written on the worker thread, then read on the main thread only after a
						// message has been posted.
						shiData = gson.fromJson(jsonStr, CityM.class);
						// Only msgcode "1" counts as success; anything else is code 2 and carries
						// the server's msg text to the toast.
						if (shiData.getMsgcode().equals("1")) {
							handler_shi.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = shiData.getMsg();
							handler_shi.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure while fetching or parsing, including a missing msgcode, becomes
					// code 2 with the Local_EXCE text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_shi.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Built while the activity is constructed, so it is bound to the main looper and handleMessage
	 * can touch views.
	 */
	Handler handler_shi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so it goes away on success and on error
			// alike.
			if (pd_shi.isShowing()) {
				pd_shi.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Reached only for code 0, when shiData holds a parsed list.
				lv_city.setAdapter(new ShiAdapter());
				lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The list row position indexes the same shiData list the adapter shows,
						// so the returned name and id belong to the tapped row.
						intent.putExtra("shiName", shiData.getData().get(position).getName());
						intent.putExtra("shiId", shiData.getData().get(position).getId());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				break;
			case 1:
				PromptManager.showToast(P_SelectCityActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_SelectCityActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws each city name from shiData by position; rows are not read through getItem.
	 */
	private class ShiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shiData.getData().size();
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
			// Inflates city_item only when there is no recycled row to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(P_SelectCityActivity.this).inflate(R.layout.city_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(shiData.getData().get(position).getName());
			return convertView;
		}

	}
}
