/*
 * Shows the name, account and amount passed in by the starting intent, and on submit asks the
 * server to confirm a refund for the intent's "id". On_Submit shows a progress dialog and runs the
 * GET request on a new thread. The thread reports back through handler_tuikuan with 0 when msgcode
 * is "1", 1 for an empty response, or 2 carrying the server's msg or a local error text. The
 * handler dismisses the dialog, shows a toast, and closes the screen only on success.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class QueRenTuiKuanActivity extends P_Base_Activity {

	private TextView tv_name;
	private TextView tv_zh;
	private TextView tv_monry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_que_ren_tui_kuan);
		changeTitle("确认退款");
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_zh=(TextView)findViewById(R.id.tv_zh);
		tv_monry=(TextView)findViewById(R.id.tv_monry);
		
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_zh.setText(getIntent().getStringExtra("zh"));
		tv_monry.setText(getIntent().getStringExtra("monry"));
	}

	public void On_Submit(View view)
	{
		pd_tuikuan = new ProgressDialog(this);
		pd_tuikuan.setMessage("获取数据中...");
		pd_tuikuan.show();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("pid", getIntent().getStringExtra("id"));
					
					// Any exception in this block goes to the catch and becomes a code 2 message
					// with the local error text. That includes unparseable JSON, and a missing
					// msgcode, which makes the equals call throw.
					String jsonStr = NetUtils.sendByGet(HttpIp.QuRenTuiKuan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_tuikuan.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {

							handler_tuikuan.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_tuikuan.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_tuikuan.sendMessage(msg);
				}
			}

		}.start();
	}
	
	private ProgressDialog pd_tuikuan;
	/**
	 * This handler is created in a field initializer on the main thread, so handleMessage runs on
	 * the UI thread, where the dialog and toasts may be touched.
	 */
	Handler handler_tuikuan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_tuikuan.isShowing()) {
				pd_tuikuan.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(QueRenTuiKuanActivity.this, "退款成功");
				finish();
				break;
			case 1:
				PromptManager.showToast(QueRenTuiKuanActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(QueRenTuiKuanActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
