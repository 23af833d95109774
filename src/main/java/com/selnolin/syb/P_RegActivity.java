/*
 * Registers an account from a phone number, an SMS code, a password and a chosen role. The role
 * dialog sets roleId, and both On_GetV and reg refuse to run until it is set. On_GetV asks
 * HttpIp.GetVMsg by GET to send a code to the phone, and reg posts tel, pwd, role and code to
 * HttpIp.Reg. Each request runs on a new thread, parses the reply with Gson into GetVM, and
 * reports to its own Handler with a what code: 0 for success, 1 for an empty reply, 2 for message
 * text. Only a successful registration closes the screen.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.GetVM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_RegActivity extends P_Base_Activity {

	private EditText et_phone;
	private EditText et_v;
	private EditText et_pwd;
	
	private Button btn_select_role;
	/**
	 * Both request threads write their parsed reply into getVData.
	 */
	private GetVM getVData,getVDataa;
	
	private Button btn_reg;
	/**
	 * -1 means no role has been picked yet; the dialog sets 0 for 司仪 and 1 for 婚庆公司, and both
	 * requests send this value as role.
	 */
	private int roleId = -1;;

	private ProgressDialog pd_v,pd_reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_reg);
		changeTitle("注册");
		init();
	}



	private void init() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_v = (EditText) findViewById(R.id.et_v);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_select_role = (Button) findViewById(R.id.btn_select_role);
		btn_select_role.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(P_RegActivity.this);
						// The dialog is created first and held in a final local, so the option
						// listeners below can close it.
						final AlertDialog dialog = builder.create();
						View view = LayoutInflater.from(P_RegActivity.this).inflate(R.layout.p_role_select_item, null);
						dialog.setView(view);
					
						TextView tv_siyi = (TextView) view.findViewById(R.id.tv_siyi);
						
						TextView tv_gongsi = (TextView) view.findViewById(R.id.tv_gongsi);

						tv_siyi.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								btn_select_role.setText("司仪");
								dialog.dismiss();
								// Tapping an option sets the button label and roleId together, so
								// the label always matches the value that is sent.
								roleId = 0;
							}
						});

						tv_gongsi.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								btn_select_role.setText("婚庆公司");
								dialog.dismiss();
								roleId = 1;
							}
						});

						dialog.show();
					}
				});

		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reg();
			}
		});
	}
	
	/**
	 * Takes a single View, the form a layout's android:onClick attribute calls. Without a role it
	 * only shows a toast; otherwise the phone number is sent trimmed, as typed.
	 */
	public void On_GetV(View v) {
		// 获取验证码
		if (roleId == -1) {
			PromptManager.showToast(getApplicationContext(), "请选择角色");
			return;
		}

		pd_v = new ProgressDialog(this);
		pd_v.setMessage("获取验证码中...");
		pd_v.show();

		// 请求服务器
		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", et_phone.getText().toString().trim());
					params.put("role", roleId);

					String jsonStr = NetUtils.sendByGet(HttpIp.GetVMsg,
							params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_getV.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						getVData = gson.fromJson(jsonStr, GetVM.class);

						// Only msgcode "1" counts as success; any other code forwards the server's
						// msg text as what 2.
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
					// Exceptions from the network call or from parsing end here as what 2 with the
					// Local_EXCE text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_getV.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Built on the main thread, so its messages run there, and each case first hides pd_v. Success
	 * only shows a toast and keeps the fields, so the user can go on to enter the code.
	 */
	Handler handler_getV = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_v.isShowing()) {
				pd_v.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(P_RegActivity.this,
						"验证码发送成功，请查收");

				break;

			case 1:
				PromptManager.showToast(P_RegActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_RegActivity.this, (String) msg.obj);
				break;
			}
		};
	};
	public void reg() {
		if (roleId == -1) {
			PromptManager.showToast(getApplicationContext(), "请选择角色");
			return;
		}

		pd_reg = new ProgressDialog(this);
		pd_reg.setMessage("注册中...");
		pd_reg.show();

		// 请求服务器
		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", et_phone.getText().toString().trim());
					params.put("pwd", et_pwd.getText().toString().trim());
					params.put("role", roleId);
					params.put("code", et_v.getText().toString().trim());

					// Registration is sent by POST through sendByClientPost, while the code
					// request uses GET.
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Reg,
							params);

					if (TextUtils.isEmpty(jsonStr)) {
						handler_reg.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						getVData = gson.fromJson(jsonStr, GetVM.class);

						if (getVData.getMsgcode().equals("1")) {
							handler_reg.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = getVData.getMsg();
							handler_reg.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reg.sendMessage(msg);
				}
			};
		}.start();
	}


		Handler handler_reg = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (pd_reg.isShowing()) {
					pd_reg.dismiss();
				}
				switch (msg.what) {
				case 0:
					PromptManager.showToast(P_RegActivity.this,
							"注册成功,请登陆完善资料");
					// The activity finishes only after success; on a failure the form stays filled
					// for another try.
					finish();
					break;

				case 1:
					PromptManager.showToast(P_RegActivity.this, R.string.FAIL);
					break;
				case 2:
					PromptManager.showToast(P_RegActivity.this, (String) msg.obj);
					break;
				}
			};
		};
}
