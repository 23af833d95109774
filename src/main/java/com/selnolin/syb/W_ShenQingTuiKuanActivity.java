/*
 * Lets the user submit a refund request for an order. On_Submit starts TuiKuanOrder, which reads
 * the form fields and intent extras on a worker thread, sends them with NetUtils.sendByGet and
 * reports the outcome to handler_qr as a message code. The handler dismisses the progress dialog,
 * then either toasts success and closes the screen or toasts the error text.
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
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_ShenQingTuiKuanActivity extends W_Base_Activity {
	private SharedPreferences sp;
	private TextView tv_zhanghao;
	private EditText et_name;
	private EditText et_yuanyin;
	private EditText et_monry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w__shen_qing_tui_kuan);
		changeTitle("退款申请");
		// The "info" preferences file is shared with the settings and recharge screens; key "zh"
		// fills the account field and key "id" is sent as huid.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
	}

	private void init() {
		tv_zhanghao = (TextView) findViewById(R.id.tv_zhanghao);
		et_name = (EditText) findViewById(R.id.et_name);
		et_yuanyin = (EditText) findViewById(R.id.et_yuanyin);
		et_monry = (EditText) findViewById(R.id.et_monry);
		tv_zhanghao.setText(sp.getString("zh", ""));
	}

	/**
	 * The public signature with a single View argument is the one a layout onClick attribute
	 * requires; nothing in this class registers it as a listener.
	 */
	public void On_Submit(View v) {
		TuiKuanOrder();
	}

	private void TuiKuanOrder() {
		pd_qr = new ProgressDialog(this);
		pd_qr.setMessage("获取数据中...");
		pd_qr.show();

		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("zhanghao", tv_zhanghao.getText().toString()
							.trim());
					params.put("name", et_name.getText().toString().trim());
					params.put("price", et_monry.getText().toString().trim());
					// suid and oid come from the intent that opened this screen; an omitted extra
					// makes getStringExtra return null, and that null is put into the map.
					params.put("suid", getIntent().getStringExtra("sid"));
					params.put("huid", sp.getString("id", ""));
					params.put("oid", getIntent().getStringExtra("oid"));
					params.put("type", 0);
					params.put("beizhu", et_yuanyin.getText().toString().trim());

					String jsonStr = NetUtils.sendByGet(
							HttpIp.ShengQingTuiKuan, params);

					// Message codes: 0 when the server replies with msgcode "1", 1 for an empty
					// reply, 2 for any other reply, with the server's text in msg.obj.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qr.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_qr.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_qr.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					// Any exception, including a JSON parse failure or a missing msgcode, ends
					// here as code 2 carrying a local message.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_qr.sendMessage(msg);
				}
			};
		}.start();
	}

	private ProgressDialog pd_qr;
	/**
	 * Created as a field during construction, so it runs on the main thread, where it may touch
	 * the dialog and show toasts.
	 */
	Handler handler_qr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_qr.isShowing()) {
				pd_qr.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(W_ShenQingTuiKuanActivity.this, "申请成功");
				finish();
				break;
			case 1:
				PromptManager.showToast(W_ShenQingTuiKuanActivity.this,
						R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_ShenQingTuiKuanActivity.this,
						(String) msg.obj);
				break;
			}
		}
	};
}
