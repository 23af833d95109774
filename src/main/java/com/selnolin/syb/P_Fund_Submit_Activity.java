/*
 * Shows the stored "zhanghao" and "zh" preference values, and opens a dialog when "zh" is empty.
 * Two requests run on background threads: the first button sends a GET with tel and role, and the
 * confirm button posts account, user id, password, code, amount and role. Each worker thread
 * parses the JSON reply with Gson and reports to its own Handler using what 0 (msgcode "1"), 1
 * (empty reply) or 2 (server message or local exception text). Each Handler first dismisses the
 * progress dialog its method created. A successful post saves yu_money and on_money to
 * preferences, then opens the success screen.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class P_Fund_Submit_Activity extends P_Base_Activity {

	private TextView txt_shouji, txt_tixianzhanghao;
	private Button btn_Huoquyanzheng, btn_Quenren;
	private EditText etxt_yanzhengma, etxt_jine, etxt_password;
	/**
	 * sp is the "info" preference file, assigned in ini(); type is never assigned in this class.
	 */
	private SharedPreferences sp, type;
	/**
	 * Written by the tixian() worker thread and read by handler_tixian case 0, which needs the
	 * parsed data.
	 */
	private TixianM tixian;
	private DuanxinM getduanxin;

	private ProgressDialog pd_duanxin, pd_tixian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_submit);
		// 定义头部标题栏
		changeTitle("提现");

		// ini() must run before the listeners are attached, because it assigns both button fields.
		ini();
		btn_Huoquyanzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				duanxin();

			}
		});
		btn_Quenren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The password is checked first, then the stored "zh"; tixian() starts only when
				// both are non-empty.
				if (etxt_password.getText().toString().equals("")) {
					Toast.makeText(P_Fund_Submit_Activity.this, "请输入密码", Toast.LENGTH_LONG).show();
				} else {
					if (sp.getString("zh", "").equals("")) {
						Toast.makeText(P_Fund_Submit_Activity.this, "请先绑定银行账号", Toast.LENGTH_LONG).show();
					} else {
						tixian();
					}

				}
			}
		});
	}

	public void ini() {
		btn_Huoquyanzheng = (Button) findViewById(R.id.btn_huoquyanzhengma__submit);
		btn_Quenren = (Button) findViewById(R.id.btn_quenren__submit);
		txt_shouji = (TextView) findViewById(R.id.txt_shouji__submit);
		txt_tixianzhanghao = (TextView) findViewById(R.id.txt_tixianzhanghao__submit);
		etxt_yanzhengma = (EditText) findViewById(R.id.etxt_yanzhengma__submit);
		etxt_jine = (EditText) findViewById(R.id.etxt_jine__submit);
		etxt_password = (EditText) findViewById(R.id.etxt_password__submit);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		txt_shouji.setText(sp.getString("zhanghao", ""));
		if (sp.getString("zh", "").equals("")) {
			txt_tixianzhanghao.setText("尚无绑定银行账号");
		} else {
			txt_tixianzhanghao.setText(sp.getString("zh", "尚无绑定银行账号"));
		}
		// With no "zh" stored, the dialog opens as soon as the screen is built.
		if (sp.getString("zh", "").equals("")) {
			showDialog();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; pd_duanxin is always assigned by duanxin() before its thread can post
	 * here.
	 */
	Handler handler_duanxin = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 消除 等待框
			if (pd_duanxin.isShowing())
				pd_duanxin.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(P_Fund_Submit_Activity.this, "短信已经发送！", Toast.LENGTH_LONG).show();
				break;

			case 1:
				PromptManager.showToast(P_Fund_Submit_Activity.this, R.string.FAIL);
				break;
			case 2:
				// 其他异常
				PromptManager.showToast(P_Fund_Submit_Activity.this, (String) msg.obj);
				break;
			}
		}
	};

	// 短信接口
	private void duanxin() {
		// Each call builds a new dialog before starting the thread, so the handler dismisses the
		// one shown for this request.
		pd_duanxin = new ProgressDialog(this);
		pd_duanxin.setMessage("获取数据中...");
		pd_duanxin.show();

		new Thread() {
			@Override
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", sp.getString("zhanghao", ""));
					params.put("role", sp.getString("role", ""));
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_Tixianduanxin, params);
					if (TextUtils.isEmpty(jsonStr)) {
						// 网络访问失败
						handler_duanxin.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						getduanxin = gson.fromJson(jsonStr, DuanxinM.class);
						// Only msgcode "1" counts as success; any other code shows the server's
						// msg text instead.
						if (getduanxin.getMsgcode().equals("1")) {
							// 成功
							handler_duanxin.sendEmptyMessage(0);
						} else {
							// 其他异常
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = getduanxin.getMsg();
							handler_duanxin.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					// App异常
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_duanxin.sendMessage(msg);
				}
			}
		}.start();
	}

	Handler handler_tixian = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 消除 等待框
			if (pd_tixian.isShowing())
				pd_tixian.dismiss();
			switch (msg.what) {
			case 0:

				// The balances from the reply are saved before leaving, so other screens reading
				// "yu_money" and "on_money" get the new values.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("yu_money", tixian.getData().getYu_money());
				editor.putString("on_money", tixian.getData().getOn_money());
				editor.commit();
				PromptManager.showToast(P_Fund_Submit_Activity.this, (String) msg.obj);
				Intent intent = new Intent(P_Fund_Submit_Activity.this, P_Fund_Submit_Success_Activity.class);
				// CLEAR_TOP removes any activities above an existing success screen, and finish()
				// keeps the back button from returning to this form.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;

			case 1:
				PromptManager.showToast(P_Fund_Submit_Activity.this, R.string.FAIL);
				break;
			case 2:
				// 其他异常
				PromptManager.showToast(P_Fund_Submit_Activity.this, (String) msg.obj);
				break;
			}
		}
	};

	// 提现接口
	private void tixian() {
		// Re-checks "zh" so that, when it is empty, no dialog is shown and no request is sent.
		if (sp.getString("zh", "").equals("")) {
			PromptManager.showToast(getApplicationContext(), "请设置提现账号");
		} else {
			pd_tixian = new ProgressDialog(this);
			pd_tixian.setMessage("获取数据中...");
			pd_tixian.show();
			new Thread() {
				@Override
				public void run() {

					try {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("zhanghao", sp.getString("zh", ""));
						params.put("uid", sp.getString("id", ""));
						params.put("pwd", etxt_password.getText().toString());
						params.put("code", etxt_yanzhengma.getText().toString());
						// Only the amount is trimmed; for example, " 100 " is sent as "100", while
						// the password and code are sent exactly as typed.
						params.put("price", etxt_jine.getText().toString().trim());
						params.put("role", sp.getString("role", ""));

						String jsonStr = NetUtils.sendByClientPost(HttpIp.SiYi_Tixian, params);

						if (TextUtils.isEmpty(jsonStr)) {
							// 网络访问失败
							handler_tixian.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							tixian = gson.fromJson(jsonStr, TixianM.class);
							if (tixian.getMsgcode().equals("1")) {
								Message msg = Message.obtain();
								msg.what = 0;
								msg.obj = tixian.getMsg();
								handler_tixian.sendMessage(msg);
							} else {
								// 其他异常
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = tixian.getMsg();
								handler_tixian.sendMessage(msg);
							}
						}

					} catch (Exception e) {
						// App异常
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = getString(R.string.Local_EXCE);
						handler_tixian.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		// The p_role_select_item layout is reused; its two text views are relabelled as the bind
		// action and the cancel action.
		View view = LayoutInflater.from(this).inflate(R.layout.p_role_select_item, null);
		dialog.setView(view);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("您还未绑定银行卡账户");
		TextView tv_siyi = (TextView) view.findViewById(R.id.tv_siyi);
		TextView tv_gongsi = (TextView) view.findViewById(R.id.tv_gongsi);
		tv_siyi.setText("去绑定");
		tv_gongsi.setText("取消");

		tv_siyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Opens P_weixin_zhifubao and finishes this screen, so the user comes back to a
				// freshly built form only by opening it again.
				Intent intent = new Intent(P_Fund_Submit_Activity.this, P_weixin_zhifubao.class);
				startActivity(intent);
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
