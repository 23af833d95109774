/*
 * Shows one order's details, fetched from the server by the order id ("oid") in the launching
 * Intent and the "role" kept in the "info" preferences. onCreate binds views and listeners in ini,
 * then getData shows a progress dialog and runs the request on a worker thread. That thread stores
 * the parsed reply in daipingjiainfoM and posts a result code to handler_get, which fills the
 * views on the main thread. QXOrder follows the same worker-then-handler pattern through
 * handler_qx and pd_qx for the cancel request.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.HDaipingjiainfoM;
import com.selnolin.domain.HtuikuaninfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_Daipingjiainfo extends W_Base_Activity {

	private TextView tv_name, tv_date, tv_state, tv_monry, tv_time, tv_tel, tv_tag, tv_address,tv_line,tv_lianxiren;
	private ImageView img_statu;
	private Button btn_submit;
	private LinearLayout lay_lianxi;
	private ProgressDialog pd_get,pd_qx;
	private HtuikuaninfoM tuikuaninfo;
	private SharedPreferences sp;
	/**
	 * Written by getData's worker thread before it posts code 0, so handler_get can read it safely
	 * only in case 0.
	 */
	private HDaipingjiainfoM daipingjiainfoM;
	

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread and
	 * can touch views; code 0 fills the screen, code 1 shows a failure toast.
	 */
	Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs before the switch so the dialog closes for every result code, including codes
			// with no case.
			if (pd_get.isShowing())
				pd_get.dismiss();

			switch (msg.what) {
			case 0:

				tv_name.setText(getIntent().getStringExtra("name"));
				tv_address.setText(daipingjiainfoM.getData().getAddress());
				tv_date.setText(daipingjiainfoM.getData().getHldate());
				// Maps the date code: "0" and "1" each get their own label, and any other value
				// falls to the all-day label, e.g. "2" shows 全天.
				if (daipingjiainfoM.getData().getDate().equals("0")) {

					tv_state.setText("中午");
				} else if (daipingjiainfoM.getData().getDate().equals("1")) {

					tv_state.setText("晚上");
				} else {

					tv_state.setText("全天");
				}
				tv_time.setText( daipingjiainfoM.getData().getOdate());
				tv_monry.setText(daipingjiainfoM.getData().getPrice());
				tv_tel.setText(daipingjiainfoM.getData().getTel());
				// The "statu" extra from the launching Intent picks the badge; only "1" can reveal
				// the submit button, and only when the stored role is "1".
				if (getIntent().getStringExtra("statu").equals("0")) {
					img_statu.setImageResource(R.drawable.daiqueren_img);
				} else if (getIntent().getStringExtra("statu").equals("1")) {
					img_statu.setImageResource(R.drawable.daipingjia_img);
					if (sp.getString("role", "0").equals("1")) {
						btn_submit.setVisibility(View.VISIBLE);
					}
				} else {
					img_statu.setImageResource(R.drawable.wc_img);
				}

				// For role "0" the button is hidden whatever visibility the layout gave it.
				if (sp.getString("role", "0").equals("0")) {
					
					btn_submit.setVisibility(View.GONE);
				} 
				tv_lianxiren.setText(daipingjiainfoM.getData().getLianxiren());
				break;

			case 1:

				PromptManager.showToast(W_Daipingjiainfo.this, R.string.FAIL);

				break;
			}
		};
	};
	
	/**
	 * Result handler for QXOrder: code 0 toasts and closes this screen, code 1 toasts a failure.
	 */
	Handler handler_qx = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_qx.isShowing())
				pd_qx.dismiss();

			switch (msg.what) {
			case 0:

				PromptManager.showToast(W_Daipingjiainfo.this, "撤销成功");
				finish();
				break;

			case 1:

				PromptManager.showToast(W_Daipingjiainfo.this, R.string.FAIL);

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_appointment_adapter);
		changeTitle("历史订单");
		// Role is read here by ini, getData and handler_get; UI checks default it to "0", while
		// the request in getData defaults it to "".
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		// ini must run first, since handler_get writes into the views it binds.
		ini();
		 getData();
	}

	public void ini() {
		tv_lianxiren=(TextView)findViewById(R.id.tv_lianxiren);
		tv_tag = (TextView) findViewById(R.id.tv_tag);

		img_statu = (ImageView) findViewById(R.id.img_statu);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_monry = (TextView) findViewById(R.id.tv_monry);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 用intent启动拨打电话
				
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ daipingjiainfoM.getData().getTel()));
				startActivity(intent);
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(W_Daipingjiainfo.this,
						P_PingJiaActivity.class);
				
				// Passes on the "sid" and "oid" extras this activity itself was started with,
				// unchanged.
				intent.putExtra("sid", getIntent().getStringExtra("sid"));// 商家ID
				intent.putExtra("oid", getIntent().getStringExtra("oid"));// 订单ID

				startActivity(intent);
			}
		});
		lay_lianxi = (LinearLayout) findViewById(R.id.lay_lianxi);
		tv_line = (TextView) findViewById(R.id.tv_line);
		// Role "0" gets the first label; every other role gets the second label and has the
		// contact row and its divider line hidden.
		if (sp.getString("role", "0").equals("0")) {
			tv_tag.setText("预约公司：");
		} else {
			tv_tag.setText("预约司仪：");
			lay_lianxi.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 获取历史订单
	 */
	private void getData() {

		// Created on the main thread before the worker starts, so handler_get always has a dialog
		// to dismiss.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();

					params.put("oid", getIntent().getStringExtra("oid"));
					// Falls back to "" rather than "0" when no role is stored.
					params.put("type", sp.getString("role", ""));

					String jsonStr = NetUtils
							.sendByGet(HttpIp.SiYi_yiyuyueinfo, params);

					// A null or empty body counts as failure and posts code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						
						Gson gson= new Gson();
						// Gson maps the whole body onto HDaipingjiainfoM; msgcode "1" marks
						// success.
						daipingjiainfoM=gson.fromJson(jsonStr, HDaipingjiainfoM.class);

						if (daipingjiainfoM.getMsgcode().equals("1")) {

							handler_get.sendEmptyMessage(0);
						} else {

							// Any other msgcode posts code 2 carrying the server's own message.
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = daipingjiainfoM.getMsg();
							handler_get.sendMessage(msg);
						}
					}

				} catch (Exception e) {

					// Network, parse or null-field errors all end here, posting code 2 with a
					// local error string.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 取消订单
	 */
	private void QXOrder() {

		// Same flow as getData but with its own dialog and handler, so the two requests do not
		// share state.
		pd_qx = new ProgressDialog(this);
		pd_qx.setMessage("获取数据中...");
		pd_qx.show();

		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oid", getIntent().getStringExtra("oid"));
					String jsonStr = NetUtils.sendByGet(HttpIp.QuXiaoOrder, params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_qx.sendEmptyMessage(1);
					} else {
						// Parsed with fastjson into a generic object, since only msgcode and msg
						// are read.
						JSONObject job = JSONObject.parseObject(jsonStr);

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
			};
		}.start();
	}
}
