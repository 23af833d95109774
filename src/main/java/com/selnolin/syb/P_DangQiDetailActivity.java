/*
 * Shows one schedule entry, picked by the "id" extra, and lets the user edit or delete it. init
 * wires the views and reads the "type" extra to choose the buttons; onResume calls getData, which
 * fetches the detail on a worker thread and posts a result code to handler_get, which runs
 * showData on the main thread. On_Del starts Del the same way, and handler_del closes the screen
 * on success. Both worker threads write dangQiDetailData, which the main thread then reads.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.SiYiDangQiDetailM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_DangQiDetailActivity extends P_Base_Activity {

	/**
	 * Latest parsed response. getData and Del assign it on worker threads; showData, the edit
	 * click and the phone click read it on the main thread.
	 */
	private SiYiDangQiDetailM dangQiDetailData;
	/**
	 * A new dialog is made on each request, and only the handler for that request dismisses it.
	 */
	private ProgressDialog pd_get, pd_del;
	private TextView tv_name, tv_address, tv_time, tv_state, tv_tel, tv_person, tv_price, tv_statu;
	private Button btn_del, btn_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p__dang_qi_detail);
		changeTitle("档期详细");
		
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so a change saved on the edit screen shows here.
		getData();
	}

	private void init() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_state = (TextView) findViewById(R.id.tv_state);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_statu = (TextView) findViewById(R.id.tv_statu);
		// The starting intent is expected to carry "type". With "1", delete is hidden and the
		// payment-type text is shown; any other value shows the edit button instead.
		if (getIntent().getStringExtra("type").equals("1")) {
			btn_del.setVisibility(View.GONE);
			tv_statu.setVisibility(View.VISIBLE);
		} else {
			btn_edit.setVisibility(View.VISIBLE);
		}
		
		// Edit reads dangQiDetailData, so it does nothing until the detail fetch has filled it in.
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dangQiDetailData == null || dangQiDetailData.getData() == null)
					return;
				Intent intent = new Intent(P_DangQiDetailActivity.this, EditDangQiActivity.class);
				intent.putExtra("address", dangQiDetailData.getData().getAddress());
				intent.putExtra("date", dangQiDetailData.getData().getDate());
				intent.putExtra("hldate", dangQiDetailData.getData().getHldate());
				intent.putExtra("name", dangQiDetailData.getData().getName());
				// The order id comes from the intent that opened this screen, not from the
				// response.
				intent.putExtra("oid", getIntent().getStringExtra("id"));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Built on the main thread, so results from Del run on the UI thread. Code 0 toasts success
	 * and closes the screen, 1 means an empty reply, and 2 shows the server's or the local error
	 * text.
	 */
	Handler handler_del = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_del.isShowing()) {
				pd_del.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(P_DangQiDetailActivity.this, "删除成功");
				finish();
				break;

			case 1:
				PromptManager.showToast(P_DangQiDetailActivity.this, R.string.FAIL);
				break;

			case 2:
				PromptManager.showToast(P_DangQiDetailActivity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Sends a GET with the entry id to the delete endpoint; a msgcode of "1" counts as success.
	 */
	private void Del() {
		pd_del = new ProgressDialog(P_DangQiDetailActivity.this);
		pd_del.setMessage("获取数据中...");
		pd_del.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					
					String jsonStr = NetUtils.sendByGet(HttpIp.Del_DangQi, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_del.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// The delete reply is parsed into the same field, replacing the detail
						// that showData and the edit button read.
						dangQiDetailData = gson.fromJson(jsonStr, SiYiDangQiDetailM.class);
						if (dangQiDetailData.getMsgcode().equals("1")) {
							handler_del.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = dangQiDetailData.getMsg();
							handler_del.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_del.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Click callback for deletion; it only calls Del, with no confirmation step.
	 */
	public void On_Del(View v) {
		Del();
	}
	
	/**
	 * Same pattern as Del, but against the detail endpoint and reporting to handler_get.
	 */
	private void getData() {
		pd_get = new ProgressDialog(P_DangQiDetailActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					
					String jsonStr = NetUtils.sendByGet(HttpIp.My_Date_Detail, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						dangQiDetailData = gson.fromJson(jsonStr, SiYiDangQiDetailM.class);
						if (dangQiDetailData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = dangQiDetailData.getMsg();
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
	 * Code 0 fills the views, code 1 shows the failure toast and code 2 the message.
	 */
	Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, so it closes on every result code.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				showData();
				break;

			case 1:
				PromptManager.showToast(P_DangQiDetailActivity.this, R.string.FAIL);
				break;

			case 2:
				PromptManager.showToast(P_DangQiDetailActivity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Runs only after msgcode "1", and relies on getData() being present in that reply.
	 */
	private void showData() {
		tv_name.setText(dangQiDetailData.getData().getName());
		tv_address.setText(dangQiDetailData.getData().getAddress());
		tv_time.setText(dangQiDetailData.getData().getHldate());
		// Time-slot code: "0" shows noon, "1" shows evening, and any other value, such as "2",
		// falls through to whole day.
		if (dangQiDetailData.getData().getDate().equals("0")) {
			tv_state.setText("中午");
		} else if (dangQiDetailData.getData().getDate().equals("1")) {
			tv_state.setText("晚上");
		} else {
			tv_state.setText("全天");
		}
		tv_tel.setText(dangQiDetailData.getData().getTel());
		tv_person.setText(dangQiDetailData.getData().getPerson());
		
		// A new listener is set each time the data loads; ACTION_CALL dials directly, so for tel
		// "123" it starts a call to "tel:123".
		tv_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dangQiDetailData.getData() == null)
					return;
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + dangQiDetailData.getData().getTel()));
				startActivity(intent);
			}
		});
		
		tv_price.setText(dangQiDetailData.getData().getPrice());
		// Payment type: "0" shows full payment; any other value shows half payment.
		if (dangQiDetailData.getData().getPtype().equals("0"))
			tv_statu.setText("全款");
		else
			tv_statu.setText("半款");
	}
}
