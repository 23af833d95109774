/*
 * Lets the user set their sex by tapping one of two rows; each tap submits at once, with no
 * separate confirm step. A row click writes 男 or 女 into the hidden txt_hide and calls reinfo.
 * reinfo shows a progress dialog and, on a worker thread, posts the stored user id and that value
 * to HttpIp.Siyi_reInfo. The reply is parsed with Gson and turned into a message for
 * handler_reinfo, which clears the dialog and either closes the screen or shows a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.SiYi_XiugaiInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_Sex extends P_Base_Activity_Two{
	private LinearLayout line_nan,line_nv;
	private TextView txt_nan,txt_nv,txt_hide;
	private Button btn_wancheng;
	private SharedPreferences sp;
	
	//上传数据
	private ProgressDialog pd_Rinfo;
	private SiYi_XiugaiInfo siyi_Xinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_sex);
		changeTitle("修改姓名");
		// The "id" entry of this "info" store identifies the user; when it is missing, an empty id
		// is sent.
		sp =  getSharedPreferences("info", MODE_PRIVATE);
		line_nan = (LinearLayout) findViewById(R.id.sex_nan);
		line_nv = (LinearLayout) findViewById(R.id.sex_nv);
		txt_nan = (TextView) findViewById(R.id.txt_nan);
		txt_nv = (TextView) findViewById(R.id.txt_nv);
		txt_hide = (TextView) findViewById(R.id.txt_hide);
		btn_wancheng = (Button) findViewById(R.id.btn_complete);
		// txt_hide holds the value reinfo() sends. It starts empty and each row click sets it
		// before submitting.
		txt_hide.setText("");
		line_nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_hide.setText("男");
				reinfo();
			}
		});
		line_nv.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				txt_hide.setText("女");
				reinfo();
			}
		});
	}
	
	
	
	//提交修改
	private void reinfo(){
		// A new dialog is made on each call, and the handler dismisses whichever one pd_Rinfo
		// refers to last.
		pd_Rinfo = new ProgressDialog(this);
		pd_Rinfo.setMessage("修改中...");
		pd_Rinfo.show();
		
		new Thread(){
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					params.put("sex", txt_hide.getText().toString().trim());
				
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Siyi_reInfo, params);
					// TextUtils.isEmpty is true for both null and "", so either reply becomes what
					// 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_Xinfo = gson.fromJson(jsonStr, SiYi_XiugaiInfo.class);
						// Only msgcode "1" is success; any other code passes the server's msg
						// through what 2.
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
					// Network errors and JSON parse failures both end here and show the local
					// error text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reinfo.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views; the dialog is cleared before any branch, so it is cleared
	 * whatever the outcome.
	 */
	Handler handler_reinfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_Rinfo.isShowing()) pd_Rinfo.dismiss();
			
			switch (msg.what) {
			case 0:	
				finish();
				break;
				
			case 1:
				PromptManager.showToast(P_Sex.this, R.string.FAIL);
				break;
			
			case 2:
				PromptManager.showToast(P_Sex.this, (String)msg.obj);
				break;				

			default:
				break;
			}
		}
	};
	
	
}
