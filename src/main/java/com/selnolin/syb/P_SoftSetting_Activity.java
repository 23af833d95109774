/*
 * Builds the settings screen. It shows the installed app version and fetches settings from
 * HttpIp.Settings on a worker thread. When the response's msgcode is "1", it fills the link, tel,
 * weixin and weibo labels. Each row responds through onTouch, which dims the row while it is
 * pressed and acts when the finger lifts. The rows that open detail text, the link or the dialer
 * need settingData, so they show "无数据" until it has been parsed. The exit row blanks the stored
 * account fields in the "info" preferences and closes the screen.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.SettingM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_SoftSetting_Activity extends P_Base_Activity implements View.OnTouchListener {
	private SharedPreferences sp;
	private LinearLayout lay_fuwu;
	private LinearLayout lay_yinse;
	private LinearLayout lay_weibo;
	private LinearLayout lay_weixin;
	private LinearLayout lay_wangzhan;
	private LinearLayout lay_dianhua;
	private LinearLayout lay_huancun;
	private LinearLayout lay_exit;

	private TextView tv_banben;
	private TextView tv_web;
	private TextView tv_tel;
	private TextView tv_wx;
	private TextView tv_wb;
	private TextView center_button_6_aftertext;
	/**
	 * Null until the worker thread parses a response; the touch cases check it before reading.
	 */
	private SettingM settingData;

	private ProgressDialog pd_get;
	/**
	 * Runs on the main thread. Code 0 copies four fields from settingData into the labels; code 1
	 * shows the generic failure toast.
	 */
	Handler handler_get = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The dialog is dismissed before the switch, so it closes for every code sent.
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				
				tv_web.setText(settingData.getData().getLink());
				tv_tel.setText(settingData.getData().getTel());
				tv_wx.setText(settingData.getData().getWeixin());
				tv_wb.setText(settingData.getData().getWeibo());
				
				

				break;
			case 1:
				PromptManager.showToast(P_SoftSetting_Activity.this, R.string.FAIL);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_setting);
		changeTitle("设置");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		tv_banben = (TextView) findViewById(R.id.tv_banben);
		tv_web = (TextView) findViewById(R.id.tv_web);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		tv_wb = (TextView) findViewById(R.id.tv_wb);
		center_button_6_aftertext = (TextView)findViewById(R.id.center_button_6_aftertext);
		init();
		getData();
	}

	private void init() {
		lay_fuwu = (LinearLayout) findViewById(R.id.lay_fuwu);
		lay_yinse = (LinearLayout) findViewById(R.id.lay_yinse);
		lay_weibo = (LinearLayout) findViewById(R.id.lay_weibo);
		lay_weixin = (LinearLayout) findViewById(R.id.lay_weixin);
		lay_wangzhan = (LinearLayout) findViewById(R.id.lay_wangzhan);
		lay_dianhua = (LinearLayout) findViewById(R.id.lay_dianhua);
		lay_huancun = (LinearLayout) findViewById(R.id.lay_huancun);
		lay_exit = (LinearLayout) findViewById(R.id.lay_exit);

		lay_fuwu.setOnTouchListener(this);
		lay_yinse.setOnTouchListener(this);
		lay_weibo.setOnTouchListener(this);
		lay_weixin.setOnTouchListener(this);
		lay_wangzhan.setOnTouchListener(this);
		lay_dianhua.setOnTouchListener(this);
		lay_huancun.setOnTouchListener(this);
		lay_exit.setOnTouchListener(this);

		// The version label comes from the installed package, not from the server.
		tv_banben.setText(getVersion());

	}

	// 这个方法是可以获得当前的版本号
	public String getVersion() {
		// Asks the PackageManager for this app's own package info; any failure returns "1.0"
		// instead.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "1.0";
		}
	}

	private void getData() {
		// The dialog is created before the worker starts, so pd_get is already set when
		// handler_get reads it.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();

					// The settings request sends no parameters.
					String jsonStr=NetUtils.sendByGet(HttpIp.Settings, null);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					}else {
						Gson gson=new Gson();
						settingData = gson.fromJson(jsonStr, SettingM.class);
						// Only msgcode "1" fills the labels; other codes and exceptions post code
						// 2 with a message.
						if (settingData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						}else {
							Message msg=Message.obtain();
							msg.what=2;
							msg.obj=settingData.getMsg();
							handler_get.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg=Message.obtain();
					msg.what=2;
					msg.obj=getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			}
		}.start();

	}


	/**
	 * Returns false, so the touch is not consumed. The action runs on ACTION_UP, while
	 * ACTION_CANCEL only restores the background.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Alpha 100 out of 255 dims the row while it is pressed; up and cancel restore full
			// opacity.
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);

			// Stays null for rows that act in place or have no data, so nothing is started.
			Intent intent = null;
			switch (view.getId()) {
			case R.id.lay_fuwu:
				// The check sits in each case because settingData is null until the fetch
				// completes; break leaves intent null.
				if (settingData == null) {
					PromptManager.showToast(getApplicationContext(), "无数据");
					break;
				}
				intent = new Intent(this, SettingDetailActivity.class);
				intent.putExtra("msg", settingData.getData().getFuwu());
				break;
			case R.id.lay_yinse:
				if (settingData == null) {
					PromptManager.showToast(getApplicationContext(), "无数据");
					break;
				}
				intent = new Intent(this, SettingDetailActivity.class);
				intent.putExtra("msg", settingData.getData().getYinsi());

				break;

			case R.id.lay_wangzhan:// 用浏览器打开网址
				if (settingData == null) {
					PromptManager.showToast(getApplicationContext(), "无数据");
					break;
				}
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				String weburl;
				
				if (settingData.getData().getLink().contains("http")) {
					weburl = settingData.getData().getLink();
				}else {
					weburl = "http://" + settingData.getData().getLink();
				}
					
				Uri content_url = Uri
						.parse(weburl);
				intent.setData(content_url);
				break;
			case R.id.lay_dianhua:
				if (settingData == null) {
					PromptManager.showToast(getApplicationContext(), "无数据");
					break;
				}
				// ACTION_DIAL opens the phone app with the number filled in.
				intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + settingData.getData().getTel()));
				break;

			case R.id.lay_huancun:
				PromptManager.showToast(getApplicationContext(), "缓存清理成功");
				center_button_6_aftertext.setText("0.0M");
				break;
			case R.id.lay_exit:
				// Blanks each stored account field and commits synchronously, so the values are
				// written before finish closes the screen.
				SharedPreferences.Editor editer = sp.edit();
				editer.putString("id", "");
				editer.putString("name", "");
				editer.putString("nicheng", "");
				editer.putString("logo", "");
				editer.putString("on_money", "");
				editer.putString("yu_money", "");
				editer.putString("role", "");
				editer.commit();
				finish();
				break;
			default:
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
			break;

		default:
			break;
		}

		return false;
	}

}
