/*
 * Puts the "name" intent extra into an edit field so the user can change it. On the complete
 * button, it posts the trimmed text as "desc", together with the stored "id", on a background
 * thread. The parsed reply goes to handler_reinfo: msgcode "1" closes the screen, an empty reply
 * shows the FAIL string, and anything else shows the server message or the local exception text.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.domain.SiYi_XiugaiInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_Gerenjianjie extends P_Base_Activity_Two {

	private EditText etxt_reinfo;
	private Button btn_wancheng;
	private SharedPreferences sp;
	private SiYi_XiugaiInfo siyi_Xinfo;
	private ProgressDialog pd_Rinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_xingming);
		changeTitle("修改简介");

		etxt_reinfo = (EditText) findViewById(R.id.etxt_xingbie);
		btn_wancheng = (Button) findViewById(R.id.btn_complete);

		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		etxt_reinfo.setText(getIntent().getStringExtra("name"));

		btn_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reinfo();
			}
		});
	}

	/**
	 * Bound to the main thread when the activity is constructed; reinfo() always assigns pd_Rinfo
	 * before starting the thread that posts here.
	 */
	Handler handler_reinfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 消除等待框
			if (pd_Rinfo.isShowing())
				pd_Rinfo.dismiss();

			switch (msg.what) {
			case 0:
				// On success the screen only closes; no toast is shown.
				finish();
				break;

			case 1:
				PromptManager.showToast(P_Gerenjianjie.this, R.string.FAIL);
				break;
			case 2:
				// 其他异常
				PromptManager.showToast(P_Gerenjianjie.this, (String) msg.obj);
				break;
			}
		}
	};

	private void reinfo() {
		pd_Rinfo = new ProgressDialog(this);
		pd_Rinfo.setMessage("修改中...");
		pd_Rinfo.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					// Surrounding whitespace is removed, so "  hello " is sent as "hello"; an
					// empty field is still sent.
					params.put("desc", etxt_reinfo.getText().toString().trim());

					String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_reInfo, params);
					if (TextUtils.isEmpty(jsonStr)) {
						// 网络访问失败
						handler_reinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_Xinfo = gson.fromJson(jsonStr, SiYi_XiugaiInfo.class);
						if (siyi_Xinfo.getMsgcode().equals("1")) {
							// 成功
							handler_reinfo.sendEmptyMessage(0);
						} else {
							// 其他异常
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siyi_Xinfo.getMsg();
							handler_reinfo.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// App异常
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reinfo.sendMessage(msg);
				}
			}
		}.start();
	}
}
