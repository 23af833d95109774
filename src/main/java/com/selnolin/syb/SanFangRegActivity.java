/*
 * Registers a phone number for an account whose role, logo, sid and nickname arrive as intent
 * extras. On_GetV requests a verification code by GET and keeps the parsed reply in getVData.
 * On_Reg compares the typed code with the one in that reply, and only on a match calls reg, which
 * POSTs the account details. On success, showReg copies the returned profile into the "info"
 * preferences and closes the screen. Each network call runs on its own thread and reports to its
 * handler with 0 for success, 1 for an empty reply, or 2 with an error text.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.domain.GetVM;
import com.selnolin.domain.LoginM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class SanFangRegActivity extends P_Base_Activity {

	private EditText et_phone;
	private EditText et_v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_san_fang_reg);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_v = (EditText) findViewById(R.id.et_yanzheng);
		changeTitle("注册");

		// sp is read in showReg after a successful registration, so it has to be set here before
		// any request can finish.
		sp = getSharedPreferences("info", MODE_PRIVATE);
	}

	private ProgressDialog pd_v;
	/**
	 * Written on the background thread in On_GetV and read later by On_Reg on the UI thread. Each
	 * parsed reply replaces it, whether its msgcode is "1" or not.
	 */
	private GetVM getVData;

	public void On_GetV(View view) {
		pd_v = new ProgressDialog(this);
		pd_v.setMessage("获取验证码中...");
		pd_v.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", et_phone.getText().toString().trim());
					// The role comes from the starting intent and is sent unchanged; reg later
					// sends the same value under the "type" key.
					params.put("role", getIntent().getStringExtra("role"));

					String jsonStr = NetUtils.sendByGet(HttpIp.GetVMsg, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_getV.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						getVData = gson.fromJson(jsonStr, GetVM.class);
						if (getVData.getMsgcode().equals("1")) {
							handler_getV.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = getVData.getMsg();
							handler_getV.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_getV.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * The match is an exact string comparison on the untrimmed field, so "1234 " with a trailing
	 * space does not equal "1234", even though reg sends the trimmed text.
	 */
	public void On_Reg(View view) {
		// No code has been received yet, so nothing can match
		if (getVData == null || getVData.getData() == null
				|| !et_v.getText().toString().equals(getVData.getData().getCode())) {
			PromptManager.showToast(getApplicationContext(), "验证码错误");
		} else {
			reg();
		}
	}

	Handler handler_getV = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_v.isShowing()) {
				pd_v.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(SanFangRegActivity.this, "验证码发送成功，请查收");
				break;
			case 1:
				PromptManager.showToast(SanFangRegActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(SanFangRegActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private ProgressDialog pd_reg;
	private LoginM logonData;
	private SharedPreferences sp;

	public void reg() {
		pd_reg = new ProgressDialog(this);
		pd_reg.setMessage("注册中...");
		pd_reg.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", et_phone.getText().toString().trim());
					params.put("logo", getIntent().getStringExtra("logo"));
					params.put("type", getIntent().getStringExtra("role"));
					params.put("sid", getIntent().getStringExtra("sid"));
					params.put("nicheng", getIntent().getStringExtra("nick"));
					params.put("code", et_v.getText().toString().trim());

					// Unlike the code request, registration goes through sendByClientPost, with
					// the nick extra sent under "nicheng" and the role under "type".
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.SanFangReg, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reg.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						logonData = gson.fromJson(jsonStr, LoginM.class);
						if (logonData.getMsgcode().equals("1")) {
							handler_reg.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = logonData.getMsg();
							handler_reg.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reg.sendMessage(msg);
				}
			}

		}.start();
	}

	Handler handler_reg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_reg.isShowing()) {
				pd_reg.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(SanFangRegActivity.this, "注册成功");
				// showReg reads logonData, which the worker thread assigned before sending code 0,
				// so the parsed reply is already in place here.
				showReg();
				break;
			case 1:
				PromptManager.showToast(SanFangRegActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(SanFangRegActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void showReg() {
		SharedPreferences.Editor editer = sp.edit();
		editer.putString("id", logonData.getData().getId());
		editer.putString("name", logonData.getData().getName());
		editer.putString("nicheng", logonData.getData().getNicheng());
		editer.putString("logo", logonData.getData().getLogo());
		editer.putString("on_money", logonData.getData().getOn_money());
		editer.putString("yu_money", logonData.getData().getYu_money());
		// The role is taken from the starting intent rather than from the server reply.
		editer.putString("role", getIntent().getStringExtra("role"));
		editer.putString("zhanghao", logonData.getData().getZhanghao());
		editer.putString("zh", logonData.getData().getZh());
		editer.putString("pwd", logonData.getData().getPwd());
		// commit writes synchronously, so the values are stored before finish closes the screen.
		editer.commit();

		finish();
	}
}
