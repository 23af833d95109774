/*
 * Account security screen. onCreate shows the stored account and zh values from the "info"
 * preferences and wires two rows that open the password change and payment account screens.
 * onResume reloads zh so that changes saved on those screens show on return. huoqutel logs in
 * again with the stored credentials on a worker thread, and handler code 0 writes the returned
 * profile back into preferences and the phone label.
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

public class P_AccountSecure_Activity extends W_Base_Activity {
	private LinearLayout line_xiugaimima, lay_zhi,
			line_zhifufangshi;
	private HzhanghaoseM perserinfo;
	private SharedPreferences sp;
	private ProgressDialog pd_huoqutel;
	private TextView txt_phone,txt_zh;
	/**
	 * Code 0 means perserinfo now holds a fresh profile to store and show. Code 1 means the server
	 * returned nothing.
	 */
	Handler handler_huoqutel = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_huoqutel.isShowing()) {
				pd_huoqutel.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Each returned field overwrites the stored value under the same key, including id
				// and pwd.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("id", perserinfo.getData().getId());
				editor.putString("name", perserinfo.getData().getName());
				editor.putString("nicheng", perserinfo.getData().getNicheng());
				editor.putString("logo", perserinfo.getData().getLogo());
				editor.putString("on_money", perserinfo.getData().getOn_money());
				editor.putString("yu_money", perserinfo.getData().getYu_money());
				editor.putString("zhanghao", perserinfo.getData().getZhanghao());
				editor.putString("pwd", perserinfo.getData().getPwd());
				editor.putString("logindate", perserinfo.getData().getLogindate());
				editor.putString("regdate", perserinfo.getData().getRegdate());
				editor.putString("type", perserinfo.getData().getType());
				editor.putString("zh",perserinfo.getData().getZh());

				txt_phone.setText(perserinfo.getData().getZhanghao());

				// commit writes the edits synchronously, so the preferences are updated when the
				// handler returns.
				editor.commit();

				break;
			case 1:
				PromptManager.showToast(P_AccountSecure_Activity.this,
						R.string.FAIL);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_acountsecure);
		sp = getSharedPreferences("info", MODE_PRIVATE);
		line_xiugaimima = (LinearLayout) findViewById(R.id.Line_Bottom_xiugaimima_p);

		lay_zhi =(LinearLayout) findViewById(R.id.lay_zhi);
		txt_phone = (TextView) findViewById(R.id.txt_bangdingshouji_p);
		txt_zh = (TextView) findViewById(R.id.txt_sex);
		txt_zh.setText(sp.getString("zh", ""));
		txt_phone.setText(sp.getString("zhanghao", ""));

		line_xiugaimima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(P_AccountSecure_Activity.this,
						P_ReviesePasswordFirst_Activity.class);
				P_AccountSecure_Activity.this.startActivity(intent);
			}
		});

		lay_zhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(P_AccountSecure_Activity.this,
						P_weixin_zhifubao.class);
				P_AccountSecure_Activity.this.startActivity(intent);
			}
		});

		changeTitle("账号安全");
	}

	/**
	 * Builds the request from the stored credentials. When role has never been stored, it defaults
	 * to "0".
	 */
	private void huoqutel() {
		pd_huoqutel = new ProgressDialog(this);
		pd_huoqutel.setMessage("获取数据中...");
		pd_huoqutel.show();

		new Thread() {

			@Override
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("tel", sp.getString("zhanghao", ""));
					params.put("pwd", sp.getString("pwd", ""));
					params.put("role", sp.getString("role", "0"));
					String jsonStr = NetUtils.sendByGet(
							HttpIp.SiYi_odenglu, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_huoqutel.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Gson maps the JSON into HzhanghaoseM. Only a msgcode of "1" leads to
						// code 0, and other codes post the server's msg as code 2.
						perserinfo = gson.fromJson(jsonStr,
								HzhanghaoseM.class);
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
					// Any failure, such as malformed JSON, posts code 2 with the local error text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_huoqutel.sendMessage(msg);
				}

			}

		}.start();
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads zh each time the screen returns to the front, so values saved on the pushed
		// screens appear without restarting the screen.
		txt_zh.setText(sp.getString("zh", ""));
	}
}
