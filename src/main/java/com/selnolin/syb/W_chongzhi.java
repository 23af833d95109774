/*
 * Recharges the user's account. The button starts chongzhi, which sends the stored user id and the
 * entered amount on a worker thread, parses the reply with Gson into chonginfo and signals
 * handler_chongzhi. On success the handler stores the returned balances in the "info" preferences
 * and returns to W_Account_Balance_Activity; otherwise it shows a toast.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.domain.HchongzhichenggongM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_chongzhi extends W_Base_Activity {
	private Button btn_wancheng;
	private TextView txt_chongzhi;
	private SharedPreferences sp;
	private ProgressDialog pd_zhichu;
	private HchongzhichenggongM chonginfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_zhanghuchongzhi);
		txt_chongzhi = (TextView) findViewById(R.id.etxt_zhanghuchongzhi);
		btn_wancheng = (Button) findViewById(R.id.btn_quenrenchongzhi);
		sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);
		btn_wancheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chongzhi();
			}
		});

	}

	private void chongzhi() {
		pd_zhichu = new ProgressDialog(this);
		pd_zhichu.setMessage("充值中...");
		pd_zhichu.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// When no "id" is stored, the request is sent with uid "1".
					params.put("uid", sp.getString("id", "1"));
					// The amount is sent as the trimmed text with no local check, so an empty
					// field is sent as an empty price.
					params.put("price", txt_chongzhi.getText().toString()
							.trim());
					String jsonStr = NetUtils.sendByGet(HttpIp.SiYi_chongzhi,
							params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_chongzhi.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						chonginfo = gson.fromJson(jsonStr,
								HchongzhichenggongM.class);
						// Only msgcode "1" counts as success; the worker sets chonginfo before
						// sending message 0, so the handler reads it only after it is set.
						if (chonginfo.getMsgcode().equals("1")) {
							handler_chongzhi.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = chonginfo.getMsg();
							handler_chongzhi.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Network, parse and null-msgcode failures all end here as code 2 with a local
					// text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_chongzhi.sendMessage(msg);
				}
			}
		}.start();
	}

	Handler handler_chongzhi = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_zhichu.isShowing()) {
				pd_zhichu.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Balances are stored exactly as the server returns them, replacing the yu_money
				// and on_money values that logout blanks.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("yu_money", chonginfo.getData().getYu_money());
				editor.putString("on_money", chonginfo.getData().getOn_money());
				editor.commit();
				Toast.makeText(W_chongzhi.this, "充值成功", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(W_chongzhi.this,
						W_Account_Balance_Activity.class);
				// With CLEAR_TOP, if a balance screen is already in the back stack, the activities
				// above it, including this one, are cleared and that screen is brought forward;
				// otherwise a new one starts.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case 1:
				PromptManager.showToast(W_chongzhi.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_chongzhi.this, (String) msg.obj);
				break;
			}
		}
	};
}
