/*
 * Lets the user edit one profile value, pre-filled from the "name" extra and sent as the "weixin"
 * parameter. Tapping the complete button calls reinfo, which posts the stored id and the trimmed
 * text on a background thread and reports to handler_reinfo: 0 closes the screen, 1 shows a
 * generic failure, and 2 shows the server or local message.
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

/**
 * 修改微信号
 */
public class P_Weixinhao extends P_Base_Activity_Two {

	private EditText etxt_reinfo;
	private Button btn_wancheng;
	private SiYi_XiugaiInfo siyi_Xinfo;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_xingming);
		
		changeTitle("修改微信");
		
		// Reuses a shared layout, so the field's view id does not match this screen's purpose.
		etxt_reinfo = (EditText) findViewById(R.id.etxt_xingbie);
		btn_wancheng = (Button) findViewById(R.id.btn_complete);
		
		sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		
		etxt_reinfo.setText(getIntent().getStringExtra("name"));
		
		btn_wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    
				reinfo();
			}
		});
	}
	
	private ProgressDialog pd_Rinfo;
	/**
	 * Created on the main thread, so it can dismiss the dialog and finish the activity safely.
	 */
	Handler handler_reinfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(pd_Rinfo.isShowing()){
				pd_Rinfo.dismiss();
			}
			switch (msg.what) {
			case 0:// 服务器请求数据成功
				
				// Success closes the screen without a toast.
				finish();
				
				break;
				
			case 1:// 请求接口数据丢失
				PromptManager.showToast(P_Weixinhao.this, R.string.FAIL);
				break;

			case 2:// 服务器或本地返回的错误信息
				PromptManager.showToast(P_Weixinhao.this, (String) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * 修改资料
	 */
	private void reinfo() {
		// A fresh dialog is made on every tap; the handler dismisses the most recent one.
		pd_Rinfo = new ProgressDialog(this);
		pd_Rinfo.setMessage("修改中...");
		pd_Rinfo.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Comes from the "info" preferences; it is an empty string if no id was ever
					// stored.
					params.put("id", sp.getString("id", ""));
					// Trimmed, so "  abc " is sent as "abc".
					params.put("weixin", etxt_reinfo.getText().toString().trim());
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_reInfo,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_Xinfo = gson.fromJson(jsonStr, SiYi_XiugaiInfo.class);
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
}
