/*
 * First step of a password reset. It asks the server to text a code to the phone for the given
 * role, then checks the typed code locally against the code in that response. On a match it moves
 * to WangJiPwd2Activity with the role, phone and code. The request runs on a background thread and
 * reports through handler_getV, and its parsed result is kept in getVData for On_Next. After step
 * two succeeds, the shared flag Params.WangJiTemp makes onResume close this screen.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.domain.GetVM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class WangJiPwd1Activity extends P_Base_Activity {

	private EditText et_phone, et_v;
	private ProgressDialog pd_v;
	/**
	 * Null until a response parses, and replaced on each new request.
	 */
	private GetVM getVData;

	Handler handler_getV = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_v.isShowing()) {
				pd_v.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(WangJiPwd1Activity.this, "验证码发送成功，请查收");
				break;
			case 1:
				// 获取数据失败
				PromptManager.showToast(WangJiPwd1Activity.this, R.string.FAIL);
				break;
			case 2:
				// 异常
				PromptManager.showToast(WangJiPwd1Activity.this, (String) msg.obj);
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wang_ji_pwd1);
		changeTitle("重置密码");
		init();
	}

	private void init() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_v = (EditText) findViewById(R.id.et_getv);
	}

	public void On_GetV(View view){
			// 获取验证码中
			pd_v = new ProgressDialog(WangJiPwd1Activity.this);
			pd_v.setMessage("获取验证码中...");
			pd_v.show();
			new Thread() {
				private HashMap<String, Object> params;

				public void run() {
					try {
						params = new HashMap<String, Object>();
						params.put("tel", et_phone.getText().toString().trim());
						params.put("role", getIntent().getStringExtra("type"));
						String json = NetUtils.sendByGet(
								HttpIp.SiYi_Tixianduanxin, params);
						if (TextUtils.isEmpty(json)) {
							// 获取数据失败
							handler_getV.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							getVData = gson.fromJson(json, GetVM.class);
							// Only msgcode "1" counts as sent. Otherwise the server's msg is shown
							// as result 2.
							if (getVData.getMsgcode().equals("1")) {
								// 验证码发送成功，请查收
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
						// 本地异常
						msg.obj = getString(R.string.Local_EXCE);
						handler_getV.sendMessage(msg);
					}
				};
			}.start();
		
	}
	public void On_Next(View view) {
		// Checks run in order: the field is empty, no code has been received yet, or the trimmed
		// input differs from the returned code. Input of only spaces passes the first check but
		// fails the comparison.
		if (TextUtils.isEmpty(et_v.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入验证码");
		} else if (getVData == null || getVData.getData() == null
				|| !et_v.getText().toString().trim()
				.equals(getVData.getData().getCode())) {
			PromptManager.showToast(getApplicationContext(), "验证码错误");
		} else {
			Intent intent = new Intent(this, WangJiPwd2Activity.class);
			intent.putExtra("type", getIntent().getStringExtra("type"));
			intent.putExtra("tel", et_phone.getText().toString());
			intent.putExtra("code", et_v.getText().toString().trim());
			
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Step two sets the flag to 1 on success. It is reset here so the close happens once, and
		// this screen finishes so both steps leave the stack.
		if (Params.WangJiTemp == 1) {
			Params.WangJiTemp = 0;
			finish();
		}
	}
}
