/*
 * Lets the user pick a province and then a city from lists fetched from the server, and returns
 * the city name to the caller. onCreate loads provinces with getSheng. Tapping a province stores
 * its id in shengId, calls getShi and reveals the city pane lay_shi. Tapping a city puts its name
 * under "shiName", sets result code 101 and finishes. Both loads run on worker threads that store
 * the parsed CityM and then message a handler with 0 for msgcode "1", 1 for an empty reply, or 2
 * with an error text.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.CityM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class SelectQuanGuoActivity extends P_Base_Activity {

	private ListView lv_sheng;
	private ListView lv_shi;
	private LinearLayout lay_shi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_quan_guo);
		
		changeTitle("选择省市");
		
		// init must run before getSheng, because handler_sheng uses lv_sheng when the reply
		// arrives.
		init();
		
		getSheng();
	}
	
	private void init()
	{
		lv_sheng=(ListView)findViewById(R.id.lv_sheng);
		lv_shi=(ListView)findViewById(R.id.lv_shi);
		lay_shi=(LinearLayout)findViewById(R.id.lay_shi);
	}
	
	private CityM shengData;
	private ProgressDialog pd_sheng;
	private void getSheng() {
		pd_sheng = new ProgressDialog(this);
		pd_sheng.setMessage("获取数据中...");
		pd_sheng.show();
		new Thread() {

			@Override
			public void run() {
				try {
					// The province list takes no parameters, so null is passed as the parameter
					// map.
					String jsonStr = NetUtils.sendByGet(HttpIp.Sheng, null);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_sheng.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shengData = gson.fromJson(jsonStr, CityM.class);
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
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_sheng.sendMessage(msg);
				}
			}

		}.start();
	}
	
	Handler handler_sheng = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_sheng.isShowing()) {
				pd_sheng.dismiss();
			}
			switch (msg.what) {
			case 0:
				// The adapter is attached only after msgcode "1", so ShengAdapter reads
				// shengData.getData() for its count from a successful reply.
				lv_sheng.setAdapter(new ShengAdapter());
				lv_sheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// shengId must be set before getShi starts, because the worker thread
						// reads it when building its "id" parameter.
						shengId=shengData.getData().get(position).getId();
						getShi();
						lay_shi.setVisibility(View.VISIBLE);
					}
				});
				break;
			case 1:
				PromptManager.showToast(SelectQuanGuoActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(SelectQuanGuoActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	private class ShengAdapter extends BaseAdapter
	{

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
			// A recycled convertView is only relabelled, so each visible row keeps a single
			// inflated city_item layout.
			if (convertView == null) {
				convertView=LayoutInflater.from(SelectQuanGuoActivity.this).inflate(R.layout.city_item, null);
			}
			TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			tv_name.setText(shengData.getData().get(position).getName());
			return convertView;
		}
		
	}
	
	private CityM shiData;
	private ProgressDialog pd_shi;
	/**
	 * Starts empty and holds the id of the most recently tapped province. Each tap starts a new
	 * city request.
	 */
	private String shengId="";
	private void getShi() {
		// Each call creates a new dialog and overwrites pd_shi, so handler_shi dismisses whichever
		// dialog was created last.
		pd_shi = new ProgressDialog(this);
		pd_shi.setMessage("获取数据中...");
		pd_shi.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", shengId);
					String jsonStr = NetUtils.sendByGet(HttpIp.Shi, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_shi.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						shiData = gson.fromJson(jsonStr, CityM.class);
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
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_shi.sendMessage(msg);
				}
			}

		}.start();
	}
	
	Handler handler_shi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_shi.isShowing()) {
				pd_shi.dismiss();
			}
			switch (msg.what) {
			case 0:
				// A new ShiAdapter replaces the previous one, so picking another province swaps
				// the city list instead of appending to it.
				lv_shi.setAdapter(new ShiAdapter());
				lv_shi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// position indexes shiData.getData() because ShiAdapter built row i from
						// element i. For example, tapping the first row returns the first city's
						// name.
						intent.putExtra("shiName", shiData.getData().get(position).getName());
						setResult(101, intent);
						finish();
					}
				});
				break;
			case 1:
				PromptManager.showToast(SelectQuanGuoActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(SelectQuanGuoActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	private class ShiAdapter extends BaseAdapter
	{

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
			if (convertView == null) {
				convertView=LayoutInflater.from(SelectQuanGuoActivity.this).inflate(R.layout.city_item, null);
			}
			TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			tv_name.setText(shiData.getData().get(position).getName());
			return convertView;
		}
		
	}
}
