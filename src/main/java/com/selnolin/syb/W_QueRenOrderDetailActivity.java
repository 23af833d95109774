/*
 * Shows one order looked up by the oid extra of the launching Intent, and lets the user call the
 * contact, open a refund request screen, or confirm the order once its event date has passed.
 * getData fetches JSON on a worker thread with NetUtils.sendByGet, parses it with Gson into
 * daiFuKuanData, and posts a code to handler_get, which fills the views on the main thread.
 * Confirming (QROrder) and cancelling (QXOrder) follow the same pattern, each with its own
 * ProgressDialog and Handler, and read the reply through a fastjson object. On every request, code
 * 0 means msgcode "1", code 1 an empty reply, and code 2 a server or local error text to show as a
 * toast. daiFuKuanData is the state shared between the worker thread, the handlers and the click
 * listeners.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.DaiFuKuanM;
import com.selnolin.domain.HtuikuaninfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class W_QueRenOrderDetailActivity  extends W_Base_Activity{
	
    private TextView tv_name,tv_address,tv_date,tv_state,tv_monry,tv_tel,tv_time;
    private Button btn_cancel,btn_submit;
	private HtuikuaninfoM tuikuaninfo;
	/**
	 * Written by the getData worker thread before it posts any message, then read on the main
	 * thread by handler_get and the click listeners; it stays null until a reply has been parsed.
	 */
	private DaiFuKuanM daiFuKuanData;
	/**
	 * Each request method creates its own dialog just before it starts its thread, and the
	 * matching handler dismisses it, so a handler can only run after its method has run.
	 */
	private ProgressDialog pd_get,pd_qx,pd_qr;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w__que_ren_order_detail);
        sp = getSharedPreferences("info", MODE_PRIVATE);
		changeTitle("已付尾款");
		// ini must run before getData, because handler_get writes into the views that ini looks
		// up.
		ini();
        getData();
	}

	public void ini(){
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_state=(TextView) findViewById(R.id.tv_state);
		tv_monry=(TextView) findViewById(R.id.tv_monry);
		btn_cancel=(Button) findViewById(R.id.btn_cancel);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		tv_tel=(TextView) findViewById(R.id.tv_tel);
        tv_time=(TextView) findViewById(R.id.tv_time);
		tv_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number comes from the loaded order data, not from the TextView. ACTION_CALL
				// dials directly, so the app needs the CALL_PHONE permission. Before the order
				// has loaded, or after loading failed, there is nothing to call.
				if (daiFuKuanData == null || daiFuKuanData.getData() == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+daiFuKuanData.getData().getTel()));
				startActivity(intent);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (daiFuKuanData == null || daiFuKuanData.getData() == null) {
					return;
				}
				Intent intent=new Intent(W_QueRenOrderDetailActivity.this,W_ShenQingTuiKuanActivity.class);
				// The order id comes from this screen's own Intent, while the sid comes from the
				// loaded order data.
				intent.putExtra("oid", getIntent().getStringExtra("oid"));
				intent.putExtra("sid", daiFuKuanData.getData().getSuid());
				startActivity(intent);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tv_date is empty until the order has loaded: nothing to confirm yet.
				if (daiFuKuanData == null || daiFuKuanData.getData() == null) {
					return;
				}
				Date nowdate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
				// Expects the displayed hldate as year, month and day joined by '-', with at least
				// three parts.
				String [] dates=tv_date.getText().toString().split("-");
				// Pads a single-digit month or day to two digits, so a value like yyyy-3-5 becomes
				// yyyy/03/05 before parsing.
				if(Integer.valueOf(dates[1])<10){
					dates[1]="0"+dates[1];
				}
				if(Integer.valueOf(dates[2])<10){
					dates[2]="0"+dates[2];
				}
				Date hldate=null;
				try {
					// SimpleDateFormat with no time fields gives midnight at the start of that
					// day, in the default time zone.
					hldate = sdf.parse(dates[0]+"/"+dates[1]+"/"+dates[2]);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// before(nowdate) is true from that midnight onward, so confirming is already
				// allowed during the event day itself.
				if(!hldate.before(nowdate)){
					PromptManager.showToast(getApplicationContext(),"您要等到婚礼结束后才能确认");
				}else {
					QROrder();
				}
			}
		});
	}
	
	private void getData() {
		// A new dialog is made on each call; handler_get dismisses it when the first message
		// arrives.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		// The network call runs off the main thread, and results come back only through
		// handler_get, because the views may only be touched on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					// getStringExtra returns null when the extra is missing, and that null is what
					// goes into the params.
					params.put("oid", getIntent().getStringExtra("oid"));
					
					String jsonStr = NetUtils.sendByGet(HttpIp.WeiQuRen, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
                        // The field is assigned before any message is sent, so handler_get case 0
                        // reads the parsed object.
                        daiFuKuanData = gson.fromJson(jsonStr, DaiFuKuanM.class);
						// Only msgcode "1" counts as success; any other code sends code 2 carrying
						// the server's msg text.
						if (daiFuKuanData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = daiFuKuanData.getMsg();
							handler_get.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it is bound to the main looper and handleMessage runs there.
	 */
	Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();

			switch (msg.what) {
				case 0:
					tv_name.setText(daiFuKuanData.getData().getSname());
					tv_address.setText(daiFuKuanData.getData().getAddress());
					tv_date.setText(daiFuKuanData.getData().getHldate());
					// The period code "0" and "1" each map to its own label; any other value gets
					// the third label.
					if(daiFuKuanData.getData().getDate().equals("0")){
						tv_state.setText("中午");
					}else if(daiFuKuanData.getData().getDate().equals("1")){
						tv_state.setText("晚上");
					}else{
						tv_state.setText("全天");
					}
					tv_monry.setText(daiFuKuanData.getData().getPrice());
					tv_tel.setText(daiFuKuanData.getData().getTel());
                    tv_time.setText(daiFuKuanData.getData().getOdate());
					break;
				case 1:
					PromptManager.showToast(W_QueRenOrderDetailActivity.this, R.string.FAIL);
					break;
				case 2:
					PromptManager.showToast(W_QueRenOrderDetailActivity.this, (String) msg.obj);
					break;
			}
		}
	};
	
	Handler handler_qx = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_qx.isShowing())
				pd_qx.dismiss();

			switch (msg.what) {
				case 0:
					PromptManager.showToast(W_QueRenOrderDetailActivity.this, "撤销成功");
					finish();
					break;
				case 1:
					PromptManager.showToast(W_QueRenOrderDetailActivity.this, R.string.FAIL);
					break;
			}
		}
	};
	
	/**
	 * Sends the oid to the QuXiaoOrder endpoint and reads msgcode and msg straight from a fastjson
	 * object instead of a Gson model.
	 */
	private void QXOrder() {
		pd_qx = new ProgressDialog(this);
		pd_qx.setMessage("获取数据中...");
		pd_qx.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					params.put("oid", getIntent().getStringExtra("oid"));
					
					String jsonStr = NetUtils.sendByGet(HttpIp.QuXiaoOrder, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qx.sendEmptyMessage(1);
					} else {
						// fastjson parses the reply without a model class; only msgcode and msg
						// are read.
						JSONObject job=JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_qx.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_qx.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_qx.sendMessage(msg);
				}
			}
		}.start();
	}
	
	Handler handler_qr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_qr.isShowing())
				pd_qr.dismiss();

			switch (msg.what) {
				case 0:
					PromptManager.showToast(W_QueRenOrderDetailActivity.this, "确认成功");
					// After a successful confirmation the screen closes.
					finish();
					break;
				case 1:
					PromptManager.showToast(W_QueRenOrderDetailActivity.this, R.string.FAIL);
					break;
				case 2:
					PromptManager.showToast(W_QueRenOrderDetailActivity.this, (String) msg.obj);
					break;
			}
		}
	};
	
	/**
	 * Within this file it is called only from the submit listener, after the event-date check has
	 * passed.
	 */
	private void QROrder() {
		pd_qr = new ProgressDialog(this);
		pd_qr.setMessage("获取数据中...");
		pd_qr.show();
		
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<>();
					params.put("oid", getIntent().getStringExtra("oid"));
					
					String jsonStr = NetUtils.sendByGet(HttpIp.QuerRenOk, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qr.sendEmptyMessage(1);
					} else {
						JSONObject job=JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_qr.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_qr.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_qr.sendMessage(msg);
				}
			}
		}.start();
	}

}
