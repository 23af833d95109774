/*
 * Loads the province list and returns the tapped one to the caller. getSheng shows a progress
 * dialog and fetches HttpIp.Sheng on a background thread with no parameters. It parses the reply
 * into the shengData field and posts a result code to handler_sheng, which runs on the main
 * thread, dismisses the dialog and then fills the list or shows a toast. ShengAdapter and the item
 * click both read shengData by position, so they depend on the success message having arrived
 * first.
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

/**
 * 选择省份：列出 HttpIp.Sheng 的省份，点选后以 RESULT_OK 带回 "shengName" 与 "shengId"。
 * 调用方传的 "type"（"2" 搜索，"3" 服务城市）或 "flag"（"1" 首页）都只要省份，列表与结果相同。
 */
public class P_SelectShengActivity extends P_Base_Activity {

	private ListView lv_sheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_select_sheng);

		changeTitle("选择省份");

		lv_sheng = (ListView) findViewById(R.id.lv_sheng);

		// Starts the load after the list view is found, because the handler later sets the adapter
		// on lv_sheng.
		getSheng();
	}

	private CityM shengData;
	private ProgressDialog pd_sheng;

	private void getSheng() {
		// Created here and dismissed by handler_sheng whatever the result.
		pd_sheng = new ProgressDialog(this);
		pd_sheng.setMessage("获取数据中...");
		pd_sheng.show();
		new Thread() {

			@Override
			public void run() {
				try {
					// The province list needs no parameters, so null is passed.
					String jsonStr = NetUtils.sendByGet(HttpIp.Sheng, null);
					// An empty reply is code 1, which shows the generic FAIL toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_sheng.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Written on the worker thread, then read on the main thread only after a
						// message has been posted.
						shengData = gson.fromJson(jsonStr, CityM.class);
						// Only msgcode "1" counts as success; any other code becomes message 2
						// carrying the server's msg text.
						if (shengData.getMsgcode().equals("1")) {
							handler_sheng.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = shengData.getMsg();
							handler_sheng.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure while fetching or parsing, including a missing msgcode, becomes
					// code 2 with the Local_EXCE text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_sheng.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Built while the activity is constructed, so it is bound to the main looper and may update
	 * views.
	 */
	Handler handler_sheng = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so it goes away on success and on error
			// alike.
			if (pd_sheng.isShowing()) {
				pd_sheng.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Reached only for code 0, when shengData holds a parsed list.
				lv_sheng.setAdapter(new ShengAdapter());
				lv_sheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The row position indexes the same shengData list the adapter shows, so
						// the name and id match the tapped row.
						intent.putExtra("shengName", shengData.getData().get(position).getName());
						intent.putExtra("shengId", shengData.getData().get(position).getId());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				break;
			case 1:
				PromptManager.showToast(P_SelectShengActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_SelectShengActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Draws each province name from shengData by position; rows are not read through getItem.
	 */
	private class ShengAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shengData.getData().size();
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
				convertView = LayoutInflater.from(P_SelectShengActivity.this).inflate(R.layout.city_item, null);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(shengData.getData().get(position).getName());
			return convertView;
		}

	}
}
