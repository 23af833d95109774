/*
 * Lets the user edit the companyname field and post it to the server. onCreate prefills the box
 * from the "name" extra and wires the done button to reinfo. reinfo opens a progress dialog and
 * posts on a new thread. The thread reports through handler_reinfo with code 0 (finish), 1
 * (generic failure toast) or 2 (toast with the text in msg.obj).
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
import com.selnolin.domain.HReinfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_Regongsimingcheng extends P_Base_Activity {
	private Button btn_wancheng;
	private HReinfoM hReinfoM;
	private ProgressDialog pd_reinfo;
	private SharedPreferences sp;
	private EditText etxt_reinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_edittext);
		
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		ini();
		// Relies on ini having bound etxt_reinfo on the line above.
		etxt_reinfo.setText(getIntent().getStringExtra("name"));
		changeTitle("修改信息");
		
		btn_wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reinfo();
			}
		});
	}

	public void ini(){

		btn_wancheng = findViewById(R.id.btn_wancheng);
		btn_wancheng.setVisibility(View.VISIBLE);
		etxt_reinfo = findViewById(R.id.etxt_reinfo__vv);
	}


	/**
	 * Created during activity construction with no looper argument, so it delivers on the main
	 * thread and may dismiss dialogs and show toasts.
	 */
	Handler handler_reinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message comes from the thread started by reinfo, which has already set
			// pd_reinfo.
			if(pd_reinfo.isShowing())pd_reinfo.dismiss();
			switch (msg.what) {
			case 0:
				finish();
				break;
			case 1:
					PromptManager.showToast(W_Regongsimingcheng.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_Regongsimingcheng.this, (String) msg.obj);
				break;
			
			default:
				
				break;
			}
		}
	};
	
	private void reinfo() {
		
		// Each tap makes a fresh dialog and a fresh thread.
		pd_reinfo = new ProgressDialog(this);
		pd_reinfo.setMessage("获取数据中...");
		pd_reinfo.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					// The key here is what sets this screen apart from the other editing
					// activities; the endpoint and "id" are shared.
					params.put("companyname", etxt_reinfo.getText());
					String jsonStr = NetUtils.sendByClientPost(HttpIp.SiYi_reinfo, params);
					// A null or empty body becomes code 1 and is not parsed.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						hReinfoM = gson.fromJson(jsonStr, HReinfoM.class);
						// Success is a msgcode of "1". For example, msgcode "2" with msg "busy"
						// produces code 2 and a toast reading busy.
						if (hReinfoM.getMsgcode().equals("1")) {
							handler_reinfo.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = hReinfoM.getMsg();
							handler_reinfo.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception in posting, parsing or reading msgcode falls back to the
					// Local_EXCE string, shown through code 2.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reinfo.sendMessage(msg);
					}
			}
		}.start();
	}
}
