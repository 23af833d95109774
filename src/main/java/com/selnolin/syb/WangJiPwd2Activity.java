/*
 * Second step of a password reset. It checks that both new-password fields are filled and equal.
 * It then posts the trimmed password, with the phone, role and code from step one's intent, on a
 * background thread. On msgcode "1" it sets Params.WangJiTemp to 1 and finishes, so step one also
 * closes when it resumes.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.domain.LoginM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class WangJiPwd2Activity extends P_Base_Activity {

	private EditText et_pwd1, et_pwd2;
	private ProgressDialog pd_submit;
	private LoginM logonData;

	Handler handler_submit = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// pd_submit is always assigned before the thread starts, so it is set whenever a
			// message arrives.
			if (pd_submit.isShowing()) {
				pd_submit.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Tells WangJiPwd1Activity to finish in its onResume.
				Params.WangJiTemp = 1;
				PromptManager.showToast(getApplicationContext(), "修改成功");
				finish();
				break;
			case 1:
				// 获取数据失败
				PromptManager.showToast(WangJiPwd2Activity.this, R.string.FAIL);
				break;
			case 2:
				// 异常
				PromptManager.showToast(WangJiPwd2Activity.this, (String) msg.obj);
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wang_ji_pwd2);

		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
	}

	public void On_Submit(View view) {
		// The empty and match checks use the raw text, but the password is sent trimmed. For
		// example, " abc " typed in both fields submits "abc".
		if (TextUtils.isEmpty(et_pwd1.getText().toString())
				|| TextUtils.isEmpty(et_pwd2.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "请输入完整数据");
		} else if (!et_pwd1.getText().toString()
				.equals(et_pwd2.getText().toString())) {
			PromptManager.showToast(getApplicationContext(), "两次密码错误");
		} else {
			// 提交中
			pd_submit = new ProgressDialog(WangJiPwd2Activity.this);
			pd_submit.setMessage("提交中...");
			pd_submit.show();
			new Thread() {
				private HashMap<String, Object> params;

				public void run() {
					try {
						params = new HashMap<String, Object>();
						params.put("tel", getIntent().getStringExtra("tel"));
						params.put("pwd", et_pwd1.getText().toString().trim());
						params.put("type", getIntent().getStringExtra("type"));
						params.put("code", getIntent().getStringExtra("code"));
						// Unlike step one's GET, this call posts the fields.
						String json = NetUtils.sendByClientPost(HttpIp.WangJiMiMa,
								params);
						if (TextUtils.isEmpty(json)) {
							// 获取数据失败
							handler_submit.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							logonData = gson.fromJson(json, LoginM.class);
							// Only msgcode "1" counts as success. Any other code shows the
							// server's msg.
							if (logonData.getMsgcode().equals("1")) {
								handler_submit.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = logonData.getMsg();
								handler_submit.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						// Any exception, including a parse failure, is shown as the
						// local-exception string.
						Message msg = Message.obtain();
						msg.what = 2;
						// 本地异常
						msg.obj = getString(R.string.Local_EXCE);
						handler_submit.sendMessage(msg);
					}
				};
			}.start();
		}
	}

}
