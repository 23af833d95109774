/*
 * Edits the user's 擅长语言 as free text, starting from the current value in the "name" extra. It
 * follows the same post-and-handle flow as P_Sex. On 完成, reinfo shows a dialog and posts id and
 * language to HttpIp.Siyi_reInfo on a worker thread. handler_reinfo then closes the screen on
 * success or shows a toast.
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

public class P_Shanchangyuyan extends P_Base_Activity_Two{
	private EditText etxt_reinfo;
	private Button btn_wancheng;
	private SharedPreferences sp;
	
	//上传数据
	private ProgressDialog pd_Rinfo;
	private SiYi_XiugaiInfo siyi_Xinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_xingming);
		changeTitle("擅长语言");
		// The field's id comes from the shared p_xingming layout rather than from a
		// language-specific one.
		etxt_reinfo = (EditText) findViewById(R.id.etxt_xingbie);
		btn_wancheng = (Button) findViewById(R.id.btn_complete);
		
		sp =  getSharedPreferences("info", MODE_PRIVATE);
		
		// Prefilling from the extra means the user edits the existing text instead of starting
		// from an empty field.
		etxt_reinfo.setText(getIntent().getStringExtra("name"));
		
		btn_wancheng.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				reinfo();			
			}
		});
	}
	
	
	
	//提交修改
	private void reinfo(){
		// A fresh dialog is made per submit; handler_reinfo dismisses the one stored last.
		pd_Rinfo = new ProgressDialog(this);
		pd_Rinfo.setMessage("修改中...");
		pd_Rinfo.show();
		
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					// No emptiness check is made, so a blank field is posted as an empty language
					// after trimming.
					params.put("language", etxt_reinfo.getText().toString().trim());
				
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_reInfo, params);
					// Null and "" replies both map to what 1 and the generic failure toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_Xinfo = gson.fromJson(jsonStr, SiYi_XiugaiInfo.class);
						// Only msgcode "1" closes the screen; otherwise the server's msg is shown
						// and the user can edit and retry.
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
					// Network and parse failures land here and show the local error text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reinfo.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * what 0 closes the screen, what 1 shows the failure toast, and what 2 shows the message in
	 * obj.
	 */
	Handler handler_reinfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_Rinfo.isShowing()) pd_Rinfo.dismiss();
			
			switch (msg.what) {
			case 0:	
				finish();
				break;
				
			case 1:
				PromptManager.showToast(P_Shanchangyuyan.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_Shanchangyuyan.this, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
	
}
