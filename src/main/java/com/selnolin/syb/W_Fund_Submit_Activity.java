/*
 * A withdrawal screen that shows the stored phone number and bound bank account, asks the user to
 * bind an account when none is stored, requests an SMS code, and then posts a withdrawal. Each
 * request runs on a new background thread, parses the JSON reply with Gson into a field, and sends
 * one message code to its Handler: 0 for success, 1 for an empty reply, and 2 with error text in
 * msg.obj. Each Handler runs on the main thread, dismisses its progress dialog and then reacts. A
 * successful withdrawal saves the returned balances to preferences and opens the success screen.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.domain.DuanxinM;
import com.selnolin.domain.TixianM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_Fund_Submit_Activity extends W_Base_Activity {
	
	private TextView txt_shouji, txt_tixianzhanghao;
	private EditText etxt_jine,etxt_yanzhengma,etxt_password;
	private Button btn_Huoquyanzheng, btn_Quenren;
	private DuanxinM getduanxin;
	private TixianM tixian;
	/**
	 * sp is the "info" preferences file. Its "zhanghao" key holds the phone number, "zh" the bound
	 * account, and "id" and "role" the user id and role. type opens a separate "type" file.
	 */
	private SharedPreferences sp, type;
	/**
	 * A new dialog is created for each request, and the matching Handler dismisses it, so the
	 * request method always runs before its Handler.
	 */
	private ProgressDialog pd_duanxin, pd_tixian;
	
	/**
	 * Code 0 means the server returned msgcode "1", code 1 means an empty reply, and code 2 shows
	 * the text carried in msg.obj, which is either the server's msg or the local error string.
	 */
	Handler handler_duanxin = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_duanxin.isShowing()) {
				pd_duanxin.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(W_Fund_Submit_Activity.this, "短信已经发送！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				PromptManager.showToast(W_Fund_Submit_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_Fund_Submit_Activity.this, (String)msg.obj);
				break;
			}
		};
	};
	Handler handler_tixian = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_tixian.isShowing()) {
				pd_tixian.dismiss();
			}
			switch (msg.what) {
			case 0:
				// tixian was assigned on the worker thread before message 0 was sent, so its data
				// is ready here. commit writes the new balances at once, before this screen
				// finishes.
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("yu_money",tixian.getData().getYu_money());
				editor.putString("on_money",tixian.getData().getOn_money());
				editor.commit();
				PromptManager.showToast(W_Fund_Submit_Activity.this, (String)msg.obj);
				Intent intent = new Intent(W_Fund_Submit_Activity.this, W_Fund_Submit_Success_Activity.class);
				// If a success screen is already on the back stack, CLEAR_TOP removes the
				// activities above it. finish() then removes this screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case 1:
				PromptManager.showToast(W_Fund_Submit_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_Fund_Submit_Activity.this, (String)msg.obj);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_submit);
		changeTitle("提现");
		
		// ini has to run first because it assigns sp, which the next check reads.
		ini();
		
		//检查银行卡账户
		if (sp.getString("zh", "").equals("")) {
			showDialog();
		} 
		//获取短信验证码
		btn_Huoquyanzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				duanxin();
			}
		});
		btn_Quenren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the password and the bound account are checked here. The amount and the SMS
				// code are sent as they are typed.
				if (etxt_password.getText().toString().equals("")) {
					Toast.makeText(W_Fund_Submit_Activity.this, "请输入密码", Toast.LENGTH_LONG).show();
				} else if(sp.getString("zh", "").equals("")) {
					Toast.makeText(W_Fund_Submit_Activity.this, "请先绑定银行账号", Toast.LENGTH_LONG).show();
				}else {
					tixian();
				}
			}
		});
	}
	public void ini() {
		btn_Huoquyanzheng = (Button) findViewById(R.id.btn_huoquyanzhengma__submit_w);
		btn_Quenren = (Button) findViewById(R.id.btn_quenren__submit_w);
		txt_shouji = (TextView) findViewById(R.id.txt_shouji__submit_w);
		txt_tixianzhanghao = (TextView) findViewById(R.id.txt_tixianzhanghao__submit_w);
		etxt_yanzhengma = (EditText) findViewById(R.id.etxt_yanzhengma__submit_w);
		etxt_jine = (EditText) findViewById(R.id.etxt_jine__submit_w);
		etxt_password = (EditText) findViewById(R.id.etxt_password__submit_w);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		txt_shouji.setText(sp.getString("zhanghao", ""));
		type = getSharedPreferences("type",MODE_PRIVATE);
		// The label falls back to a placeholder text when no account is stored, and otherwise
		// shows the stored account.
		if (sp.getString("zh", "").equals("")) {
			txt_tixianzhanghao.setText("尚无绑定银行账号");
		} else {
			txt_tixianzhanghao.setText(sp.getString("zh", ""));
		}
	}

	private void duanxin() {
		pd_duanxin = new ProgressDialog(this);
		pd_duanxin.setMessage("获取数据中...");
		pd_duanxin.show();
		
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The SMS request is keyed by the stored phone number and role. A missing
					// value is sent as an empty string.
					params.put("tel", sp.getString("zhanghao", ""));
					params.put("role", sp.getString("role", ""));
					
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Tixianduanxin, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_duanxin.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						getduanxin = gson.fromJson(jsonStr, DuanxinM.class);
						// A msgcode of "1" counts as success. Any other code relays the server's
						// msg through code 2.
						if (getduanxin.getMsgcode().equals("1")) {
							handler_duanxin.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();

							msg.what = 2;
							msg.obj = getduanxin.getMsg();
							handler_duanxin.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();

					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_duanxin.sendMessage(msg);
				}
			};
		}.start();
	}
	/**
	 * 提现金额
	 */
	private void tixian() {
		// This guard repeats the account check, so the withdrawal never posts without a bound
		// account.
		if (sp.getString("zh", "").equals("")) {
			PromptManager.showToast(getApplicationContext(), "请设置提现账号");
		} else {
			pd_tixian = new ProgressDialog(this);
			pd_tixian.setMessage("获取数据中...");
			pd_tixian.show();
			
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("zhanghao", sp.getString("zh", ""));
						params.put("uid", sp.getString("id", ""));
						// pwd is taken from etxt_password, the SMS code from etxt_yanzhengma.
						params.put("pwd", etxt_password.getText().toString());
						params.put("code", etxt_yanzhengma.getText().toString());
						// Only the amount is trimmed.
						params.put("price", etxt_jine.getText().toString().trim());
						params.put("role", sp.getString("role", ""));
						
						String jsonStr = NetUtils.sendByClientPost(HttpIp.SiYi_Tixian, params);
						if (TextUtils.isEmpty(jsonStr)) {
							handler_tixian.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							// The field must be assigned before the message is sent, because
							// handler_tixian case 0 reads the balances from it.
							tixian = gson.fromJson(jsonStr, TixianM.class);
							if (tixian.getMsgcode().equals("1")) {
								Message msg = Message.obtain();

								msg.what = 0;
								// On success, the server's msg travels in msg.obj and is shown as
								// a toast before the success screen opens.
								msg.obj = tixian.getMsg();
								handler_tixian.sendMessage(msg);
							} else {
								Message msg = Message.obtain();

								msg.what = 2;
								msg.obj = tixian.getMsg();
								handler_tixian.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						Message msg = Message.obtain();

						msg.what = 2;
						msg.obj = getString(R.string.Local_EXCE);
						handler_tixian.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	//自定义dialog
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(W_Fund_Submit_Activity.this);
		final AlertDialog dialog = builder.create();
		// The dialog reuses the role-selection layout, and its two text options are relabelled as
		// "bind" and "cancel".
		View view = LayoutInflater.from(W_Fund_Submit_Activity.this).inflate(R.layout.p_role_select_item, null);
		dialog.setView(view);

		//设置对话框布局
		((TextView)view.findViewById(R.id.tv_title)).setText("您还未绑定银行卡账户");
		
		TextView tv_siyi = (TextView) view.findViewById(R.id.tv_siyi);
		TextView tv_gongsi = (TextView) view.findViewById(R.id.tv_gongsi);
		tv_siyi.setText("去绑定");
		tv_gongsi.setText("取消");

		tv_siyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(W_Fund_Submit_Activity.this, P_weixin_zhifubao.class);
				startActivity(intent);
				// finish() removes this screen, so the user does not return to it with Back after
				// binding. A later visit creates a new instance, and its ini reads the account
				// again.
				finish();
				dialog.dismiss();
			}
		});
		tv_gongsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
