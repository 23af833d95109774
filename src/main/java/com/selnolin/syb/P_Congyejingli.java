/*
 * Edits one text value and submits it. The field starts with the "name" intent extra, and the
 * complete button calls reinfo, which posts the stored id and the trimmed text under the key "job"
 * from a worker thread. handler_reinfo then dismisses the progress dialog, closes the screen on
 * success and otherwise shows a toast.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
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
 * 工作经验
 */
public class P_Congyejingli extends P_Base_Activity_Two{
	private Button btn_wancheng;
	private SharedPreferences sp;
	private EditText etxt_reinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_xingming);
		changeTitle("修改经历");
		
		etxt_reinfo = (EditText) findViewById(R.id.etxt_xingbie);
		btn_wancheng = (Button) findViewById(R.id.btn_complete);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		
		// A missing extra yields null, which leaves the field empty.
		etxt_reinfo.setText(getIntent().getStringExtra("name"));
		
		btn_wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reinfo();
				
			}
		});
		
		
	}
	/**
	 * Created anew on each submit and dismissed by handler_reinfo.
	 */
	private ProgressDialog pd_Rinfo;
	/**
	 * Code 0 closes the screen, 1 (empty response) shows the FAIL string, and 2 shows msg.obj,
	 * which holds either the server's message or the Local_EXCE text; any other code only
	 * dismisses the dialog.
	 */
	Handler handler_reinfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_Rinfo.isShowing()) {
				pd_Rinfo.dismiss();
			}
			switch (msg.what) {
			case 0:
				finish();
				break;
			case 1:
				PromptManager.showToast(P_Congyejingli.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_Congyejingli.this,(String) msg.obj);
				break;
			}
		};
	};
	private SiYi_XiugaiInfo siyi_Xinfo;
	
	/**
	 * Parses the POST response into SiYi_XiugaiInfo, where msgcode "1" counts as success; any
	 * exception, including one from a null msgcode, is reported as code 2.
	 */
	private void reinfo() {
		pd_Rinfo = new ProgressDialog(P_Congyejingli.this);
		pd_Rinfo.setMessage("修改中...");
		pd_Rinfo.show();
		
		new Thread() {
			@Override
			public void run() {
				try {
					
					HashMap<String,Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					params.put("job", etxt_reinfo.getText().toString().trim());
					
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_reInfo, params);
					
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
				
			}
		}.start();
	}
}
