/*
 * Lets the user edit one profile field and submit it. The edit box is prefilled from the "name"
 * extra. Tapping the complete button runs reinfo, which posts the text on a worker thread and
 * sends a result code to handler_reinfo. The handler closes the progress dialog and then either
 * finishes the screen or shows a toast.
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
 * Edits the company field (the city when opened with "city"), using the shared p_xingming layout.
 */
public class P_Suoshugongsi extends P_Base_Activity_Two {
	private EditText etxt_reinfo;

	private Button btn_wancheng;
	private SiYi_XiugaiInfo siyi_Xinfo;
	private ProgressDialog pd_Rinfo;
	private SharedPreferences sp;

	/**
	 * Code 0 closes the screen after the change is saved; 1 means the response was empty; 2
	 * carries the server's or the local error text.
	 */
	Handler handler_reinfo = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (pd_Rinfo.isShowing()) {
				pd_Rinfo.dismiss();
			}

			switch (msg.what) {
			case 0:

				finish();
				break;
			case 1:
				PromptManager.showToast(P_Suoshugongsi.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_Suoshugongsi.this, (String) msg.obj);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_xingming);
		changeTitle("修改所属");
		etxt_reinfo = (EditText) findViewById(R.id.etxt_xingbie);
		btn_wancheng = (Button) findViewById(R.id.btn_complete);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		
		// With no "name" extra, the field starts empty.
		etxt_reinfo.setText(getIntent().getStringExtra("name"));
				
		btn_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				reinfo();

			}
		});

	}

	/**
	 * Sends the trimmed company (or city) text for the stored user id. An empty field is sent as an empty
	 * value.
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
					// The "city" extra only needs to be present; its value is never read.
					params.put(getIntent().hasExtra("city") ? "city" : "company", etxt_reinfo.getText().toString().trim());

					// Sent as a POST; the response must parse with msgcode "1" to count as saved.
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
			};
		}.start();
	}
}
