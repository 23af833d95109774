/*
 * Lets the user change their name. The field is pre-filled from the "name" extra. The button posts
 * the stored id and the trimmed name from a worker thread and parses the reply into
 * SiYi_XiugaiInfo. handler_reinfo then closes the screen or shows a toast on the main thread.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
 * 姓名
 */
public class P_xingming extends P_Base_Activity_Two{
	private ProgressDialog pd_Rinfo;
	private EditText etxt_Name;
	private Button btn_wancheng;
	private SiYi_XiugaiInfo siyi_Xinfo;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_xingming);
		changeTitle("修改姓名");
		etxt_Name=(EditText) findViewById(R.id.etxt_xingbie);
		btn_wancheng=(Button) findViewById(R.id.btn_complete);
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
		etxt_Name.setText(getIntent().getStringExtra("name"));
		
		Intent intent=getIntent();
		etxt_Name.setText(intent.getStringExtra("name"));
		btn_wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				reinfo();
			}
		});
	}
	private void reinfo(){
		// Created before the thread starts, because handler_reinfo dismisses it on every reply.
		pd_Rinfo=new ProgressDialog(this);
		pd_Rinfo.setMessage("修改中...");
		pd_Rinfo.show();
		new Thread(){	
			public void run() {
				try {				
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The user id comes from the "info" preferences and is sent empty if it was
					// never stored.
					params.put("id", sp.getString("id", ""));
					params.put("name", etxt_Name.getText().toString().trim());
	                // Sent as a POST through sendByClientPost, while the other screens use GET
	                // requests.
	                String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_reInfo, params);
	                // A null or empty body is reported as code 1, which shows the generic FAIL
	                // text.
	                if (TextUtils.isEmpty(jsonStr)) {
	                	handler_reinfo.sendEmptyMessage(1);
	                } else {
	                    Gson gson = new Gson();
	                    siyi_Xinfo = gson.fromJson(jsonStr, SiYi_XiugaiInfo.class);
	                    // Only msgcode "1" is treated as success; any other code passes the
	                    // server's msg through as code 2.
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
					// Network, parsing and null-msgcode errors all end here and are shown through
					// the same code-2 toast, using the Local_EXCE text.
					Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_reinfo.sendMessage(msg);
				} 
			}
		}.start();
	}
	
	/**
	 * Success closes the screen without a toast, code 1 shows FAIL, and code 2 shows the message in
	 * obj.
	 */
	Handler handler_reinfo = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_Rinfo.isShowing()) {
            	pd_Rinfo.dismiss();
            }
            switch (msg.what) {
                case 0:
                	finish();
                	break;
			case 1:
                PromptManager.showToast(P_xingming.this, R.string.FAIL);
           	 	break;
			case 2:
				PromptManager.showToast(P_xingming.this, (String) msg.obj);
				break;
			default:
				break;
            }
        }
    };
}
