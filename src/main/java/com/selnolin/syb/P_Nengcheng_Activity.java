/*
 * Lets the user change their nickname: the field starts with the "name" extra, and the finish
 * button posts the stored user id with the trimmed text from a background thread. handler_reinfo
 * then closes the progress dialog and either closes the screen on success or shows a toast.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnolin.domain.SiYi_XiugaiInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_Nengcheng_Activity extends P_Base_Activity_Two {
	private EditText etxt_Name;
	private Button btn_wancheng;
	private ProgressDialog pd_Rinfo;
	private SiYi_XiugaiInfo siyi_Xinfo;
	private SharedPreferences sp;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_xingming);
		changeTitle("修改呢称");
		etxt_Name = (EditText) findViewById(R.id.etxt_xingbie);
		btn_wancheng = (Button) findViewById(R.id.btn_complete);
		// The id sent with the change comes from the "info" preferences; an empty string is sent
		// if none is stored.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		etxt_Name.setText(getIntent().getStringExtra("name"));

		btn_wancheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reinfo();
			}
		});
	}

	/**
	 * Message 0 means success and closes the screen, and 1 means an empty reply. Message 2 carries
	 * the server or local message in obj, and the handler shows it.
	 */
	private void reinfo() {
		pd_Rinfo = new ProgressDialog(this);
		pd_Rinfo.setMessage("修改中...");
		pd_Rinfo.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					// Whitespace at both ends is dropped, and an empty field is still sent.
					params.put("nicheng", etxt_Name.getText().toString().trim());
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_reInfo, params);
					
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_Xinfo = gson.fromJson(jsonStr, SiYi_XiugaiInfo.class);
						// Msgcode "1" marks success; any other code forwards the server's message,
						// and any exception, including a parse failure, sends the local error
						// text.
						if (siyi_Xinfo.getMsgcode().equals("1")) {
							handler_reinfo.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siyi_Xinfo.getMsg();
							handler_reinfo.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reinfo.sendMessage(msg);
				}
			};
		}.start();
	}
	Handler handler_reinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before any outcome is shown; an empty reply shows the generic
			// failure text.
			if (pd_Rinfo.isShowing()) {
				pd_Rinfo.dismiss();
			}
			switch (msg.what) {
			case 0:
				finish();
				break;
			case 1:
				PromptManager.showToast(P_Nengcheng_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_Nengcheng_Activity.this, (String) msg.obj);
				break;
			}
		}
	};
	
	
}
