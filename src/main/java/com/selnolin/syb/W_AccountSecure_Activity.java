/*
 * Shows the account security screen with the stored account and "zh" values from the "info"
 * preferences. One row opens the password-change screen with the stored password, id and account.
 * Another row opens the WeChat/Alipay payment screen. huoqutel re-requests the account from the
 * login endpoint on a worker thread, and handler_huoqutel puts the returned account into the phone
 * field. onResume refreshes "zh" so edits made in a launched screen show on return.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.HzhanghaoseM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_AccountSecure_Activity extends W_Base_Activity{
	private SharedPreferences sp;
	private LinearLayout line_xiugaimima,Line_center___xxx,line_zhifufangshi;
	private HzhanghaoseM perserinfo;
	private ProgressDialog pd_huoqutel;
	private TextView txt_phone,txt_zh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_acountsecure);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		
		line_xiugaimima=(LinearLayout) findViewById(R.id.Line_Bottom_xiugaimima);
		Line_center___xxx=(LinearLayout) findViewById(R.id.Line_center___xxx);
		txt_phone=(TextView) findViewById(R.id.txt_bangdingshouji);
		txt_zh=(TextView)findViewById(R.id.txt_zh);
		line_xiugaimima.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(W_AccountSecure_Activity.this, W_ReviesePasswordFirst_Activity.class);
				// The password-change screen gets the stored password, id and account from
				// preferences; each is an empty string if absent.
				intent.putExtra("mima", sp.getString("pwd",""));
				intent.putExtra("id", sp.getString("id",""));
				intent.putExtra("zhanghao", sp.getString("zhanghao",""));
				startActivity(intent);
			}
		});
		
		Line_center___xxx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(W_AccountSecure_Activity.this, P_weixin_zhifubao.class);
				startActivity(intent);
			}
		});
		
		changeTitle("账号安全");
		txt_phone.setText(sp.getString("zhanghao",""));
		txt_zh.setText(sp.getString("zh", ""));
		
	}
	
	private void huoqutel() {
		// Created before the thread starts because handler_huoqutel dismisses it whatever the
		// outcome.
		pd_huoqutel = new ProgressDialog(W_AccountSecure_Activity.this);
		pd_huoqutel.setMessage("获取数据中...");
		pd_huoqutel.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", sp.getString("zhanghao",""));
					params.put("pwd", sp.getString("pwd",""));
					// The role defaults to "1" when none is stored.
					params.put("type", sp.getString("role","1"));

					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_odenglu,params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_huoqutel.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						perserinfo = gson.fromJson(jsonStr,HzhanghaoseM.class);
						// A msgcode of "1" is success; any other code is sent as status 2 carrying
						// the server message.
						if (perserinfo.getMsgcode().equals("1")) {
							handler_huoqutel.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = perserinfo.getMsg();
							handler_huoqutel.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_huoqutel.sendMessage(msg);
				}
			}
		}.start();
	}
	
	Handler handler_huoqutel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_huoqutel.isShowing()) {
				pd_huoqutel.dismiss();
			}
			switch (msg.what) {
			case 0:
				// On success the phone field shows the account the server returned. Status 2 only
				// closes the dialog and shows nothing.
				SharedPreferences.Editor editor = sp.edit();
				txt_phone.setText(perserinfo.getData().getZhanghao());
				editor.commit();
				break;
			case 1:
				PromptManager.showToast(W_AccountSecure_Activity.this,R.string.FAIL);
				break;
			case 2:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads "zh" on every return to this screen, so a value saved by another screen appears
		// without restarting it.
		txt_zh.setText(sp.getString("zh", ""));
	}
	

}
