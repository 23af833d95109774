/*
 * Shows either a login form or one of two logged-in panels, chosen from the "info" preferences
 * each time the view is created or resumed. A login tap validates the input, fixes the role from
 * the radio button and runs a GET on a worker thread; the parsed reply goes to loginM, and
 * handler_login updates the UI, where what 0 means success, 1 an empty reply and 2 a message in
 * obj. Success writes the account fields to preferences, which later showState and openPersonInfo
 * calls read. Third-party sign-in skips the server login and forwards the platform's identity to a
 * registration screen.
 */
package com.selnolin.fragment;

import java.util.HashMap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.selnolin.domain.HzhanghaoseM;
import com.selnolin.share.HttpIp;
import com.selnolin.syb.P_Main_Activity;
import com.selnolin.syb.P_PersonInfo_Activity;
import com.selnolin.syb.P_RegActivity;
import com.selnolin.syb.P_SiYi_TuiKuanListActivity;
import com.selnolin.syb.R;
import com.selnolin.syb.SanFangRegActivity;
import com.selnolin.syb.W_PersonInfo_Activity;
import com.selnolin.syb.W_Tuikuanjilu_Activity;
import com.selnolin.syb.WangJiPwd1Activity;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import cn.sharesdk.framework.Platform;

/**
 * “我”标签：未登录时显示登录，登录后显示所存角色（司仪或婚庆公司）的入口：个人中心和退款记录。
 */
public class Fragment_Four extends Fragment {
	/**
	 * Preferences file "info": a non-empty "id" means logged in, and a "role" of "1" selects the
	 * company screens, while any other value selects the host screens.
	 */
	private SharedPreferences sp;
	private LinearLayout lay_login, lay_logined, lay_hunqing_logined;
	private EditText etxt_account, etxt_password;
	private RadioButton rb_siyilogin;
	private ProgressDialog pd_login;
	/**
	 * Written by the worker thread before it posts a message and read only in the handler for what
	 * 0, so the message queue orders the access.
	 */
	private HzhanghaoseM loginM;
	/**
	 * Set on the UI thread before the worker starts, so the role saved on success is the radio
	 * state at tap time, not a later one.
	 */
	private String role;

	Handler handler_login = new Handler() {
		public void handleMessage(Message msg) {
			// pd_login is created in login() before the worker can post, so it is set by the time
			// this runs.
			if (pd_login.isShowing()) {
				pd_login.dismiss();
			}
			switch (msg.what) {
			case 0:
				HzhanghaoseM.Data data = loginM.getData();
				// commit() writes synchronously, so the activities started just below already read
				// the new id and role.
				sp.edit().putString("id", data.getId()).putString("role", role)
						.putString("zhanghao", data.getZhanghao()).putString("name", data.getName())
						.putString("nicheng", data.getNicheng()).putString("logo", data.getLogo())
						.putString("on_money", data.getOn_money()).putString("yu_money", data.getYu_money())
						.putString("zh", data.getZh()).putString("pwd", data.getPwd()).commit();
				PromptManager.showToast(getActivity(), "登录成功");
				// 订单标签随角色而定，登录后重建主界面
				startActivity(new Intent(getActivity(), P_Main_Activity.class));
				// Started after P_Main_Activity so that the person screen lands on top; it picks
				// W_ or P_ from the role just committed.
				openPersonInfo();
				getActivity().finish();
				break;
			case 1:
				PromptManager.showToast(getActivity(), R.string.FAIL);
				break;
			case 2:
				// obj holds either the server's msg or the Local_EXCE text from the catch block.
				PromptManager.showToast(getActivity(), msg.obj.toString());
				break;
			}
		}
	};

	public static Fragment_Four instantiation() {
		return new Fragment_Four();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_sf, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The same file name that DaiFuWeiKuanActivity uses, so balances stored there and login
		// data stored here are shared.
		sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
		lay_login = (LinearLayout) view.findViewById(R.id.lay_login);
		lay_logined = (LinearLayout) view.findViewById(R.id.lay_logined);
		lay_hunqing_logined = (LinearLayout) view.findViewById(R.id.lay_hunqing_logined);
		etxt_account = (EditText) view.findViewById(R.id.etxt_account);
		etxt_password = (EditText) view.findViewById(R.id.etxt_password);
		rb_siyilogin = (RadioButton) view.findViewById(R.id.rb_siyilogin);
		((Button) view.findViewById(R.id.btn_login)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		((Button) view.findViewById(R.id.Button_register)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), P_RegActivity.class));
			}
		});
		((Button) view.findViewById(R.id.btn_wangji)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WangJiPwd1Activity.class);
				// A checked host radio maps to "0" and anything else to "1", the same mapping that
				// login() and sanFang() use.
				intent.putExtra("type", rb_siyilogin.isChecked() ? "0" : "1");
				startActivity(intent);
			}
		});
		view.findViewById(R.id.Img_qq).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sanFang("QQ");
			}
		});
		view.findViewById(R.id.Img_weixin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sanFang("WeChat");
			}
		});
		// One listener serves both logged-in panels; the destination is decided at click time from
		// the stored role.
		OnClickListener toPersonInfo = new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPersonInfo();
			}
		};
		lay_logined.setOnClickListener(toPersonInfo);
		lay_hunqing_logined.setOnClickListener(toPersonInfo);
		view.findViewById(R.id.lay_tuikuan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), P_SiYi_TuiKuanListActivity.class));
			}
		});
		view.findViewById(R.id.Line_tuikuanjilur_w).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), W_Tuikuanjilu_Activity.class));
			}
		});
		// Also called from onResume, so returning from a screen that changed the preferences
		// refreshes which panel shows.
		showState();
	}

	@Override
	public void onResume() {
		super.onResume();
		showState();
	}

	private void showState() {
		// A missing id defaults to the empty string, so a fresh install counts as logged out.
		boolean logined = !TextUtils.isEmpty(sp.getString("id", ""));
		// A missing role defaults to "0", which gives the host panel.
		boolean gongsi = sp.getString("role", "0").equals("1");
		// Exactly one of the three panels is visible for any combination of the two flags.
		lay_login.setVisibility(logined ? View.GONE : View.VISIBLE);
		lay_logined.setVisibility(logined && !gongsi ? View.VISIBLE : View.GONE);
		lay_hunqing_logined.setVisibility(logined && gongsi ? View.VISIBLE : View.GONE);
	}

	private void openPersonInfo() {
		startActivity(new Intent(getActivity(), sp.getString("role", "0").equals("1") ? W_PersonInfo_Activity.class
				: P_PersonInfo_Activity.class));
	}

	/** 第三方登录，再到绑定手机号界面注册 */
	private void sanFang(String platform) {
		new Platform(platform).authorize(new Platform.SignInListener() {
			@Override
			public void onComplete(Platform p, String userId, String nickname, String avatarUrl) {
				Intent intent = new Intent(getActivity(), SanFangRegActivity.class);
				// The role is taken from the radio button at sign-in time, not from preferences;
				// the platform's avatar, user id and nickname travel under logo, sid and nick.
				intent.putExtra("role", rb_siyilogin.isChecked() ? "0" : "1");
				intent.putExtra("logo", avatarUrl);
				intent.putExtra("sid", userId);
				intent.putExtra("nick", nickname);
				startActivity(intent);
			}
		});
	}

	private void login() {
		// Both values are trimmed, so whitespace-only input fails the empty check below.
		final String tel = etxt_account.getText().toString().trim();
		final String pwd = etxt_password.getText().toString().trim();
		if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(pwd)) {
			PromptManager.showToast(getActivity(), "请输入账号和密码");
			return;
		}
		role = rb_siyilogin.isChecked() ? "0" : "1";
		pd_login = new ProgressDialog(getActivity());
		pd_login.setMessage("登录中...");
		pd_login.show();
		// The network call runs off the UI thread, and views are touched only from handler_login.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", tel);
					params.put("pwd", pwd);
					params.put("role", role);
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_odenglu, params);
					// TextUtils.isEmpty treats null and "" alike, so both report what 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_login.sendEmptyMessage(1);
					} else {
						loginM = new Gson().fromJson(jsonStr, HzhanghaoseM.class);
						// Only a msgcode of "1" counts as success; any other code shows the
						// server's msg.
						if (loginM.getMsgcode().equals("1")) {
							handler_login.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = loginM.getMsg();
							handler_login.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception, including a network failure, malformed JSON or a null
					// msgcode, is reported as what 2 with the local error text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_login.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the root view whenever the menu is not visible; getView() is null before the view
		// exists, so the call is skipped then.
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
}
