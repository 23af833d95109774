/*
 * Edits an existing schedule entry and submits it to the server. onCreate prefills the date,
 * address detail and half-day choice from Intent extras, and the address row opens a province and
 * city picker whose result comes back through onActivityResult. The finish button calls save,
 * which shows a progress dialog and sends the form on a background thread. The outcome is posted
 * to handler_save as a code, and the handler closes the dialog and reacts on the main thread.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.domain.LoginM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class EditDangQiActivity extends P_Base_Activity {
	private TextView tv_address, tv_date;
	private EditText et_addressdetail, et_msg;
	private ProgressDialog pd_save;
	private String shiId = "";
	private LoginM logonData;
	private SharedPreferences sp;
	private Button btn_wancheng;
	private LinearLayout lay_address;
	private RadioButton rb_all, rb_shang, rb_xia;
	/**
	 * Result codes: 0 means the server accepted the edit, so the screen shows a toast and closes.
	 * 1 means the response was empty. 2 carries the text to show in msg.obj, either the server's
	 * message or the local error string. The dialog is dismissed before any code is handled.
	 */
	Handler handler_save = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_save.isShowing()) {
				pd_save.dismiss();
			}

			switch (msg.what) {
			case 0:
				PromptManager.showToast(EditDangQiActivity.this, "修改成功");
				finish();
				break;
			case 1:
				PromptManager.showToast(EditDangQiActivity.this,
						R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(EditDangQiActivity.this,
						(String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_dang_qi);
		// The "info" preferences file holds the logged-in user's id, which is sent as uid and
		// passed to the address picker.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		changeTitle("新建档期");
		init();
	}

	private void init() {
		lay_address = (LinearLayout) findViewById(R.id.lay_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_addressdetail = (EditText) findViewById(R.id.et_addressdetail);
		tv_date = (TextView) findViewById(R.id.tv_date);

		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_shang = (RadioButton) findViewById(R.id.rb_shang);
		rb_xia = (RadioButton) findViewById(R.id.rb_xia);

		et_msg = (EditText) findViewById(R.id.et_msg);

		tv_date.setText(getIntent().getStringExtra("hldate"));
		et_addressdetail.setText(getIntent().getStringExtra("address"));
		// The "date" extra picks the radio button: "0" checks rb_shang, "1" checks rb_xia, and any
		// other value checks rb_all.
		if (getIntent().getStringExtra("date").equals("0")) {
			rb_shang.setChecked(true);
		} else if (getIntent().getStringExtra("date").equals("1")) {
			rb_xia.setChecked(true);
		} else {
			rb_all.setChecked(true);
		}

		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);

		btn_wancheng.setVisibility(View.VISIBLE);
		btn_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				save();
			}
		});

		// The picker is started with request code 101, and onActivityResult matches that code to
		// apply the chosen city.
		lay_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EditDangQiActivity.this,
						SelectShengShiActivity.class);
				intent.putExtra("id", sp.getString("id", ""));
				startActivityForResult(intent, 101);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result with no Intent, such as when the picker is left with back, keeps the previous
		// shiId and address text.
		if (data != null) {
			switch (requestCode) {
			case 101:
				// shiId stays "" until a city is picked, and that value is what gets sent as
				// shiid.
				shiId = data.getStringExtra("shiId");
				tv_address.setText(data.getStringExtra("address"));
				break;
			}
		}

	}

	private void save() {
		pd_save = new ProgressDialog(this);
		pd_save.setMessage("保存中...");
		pd_save.show();

		new Thread() {

			@Override
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("address", et_addressdetail.getText().toString()
							.trim());
					// The choice is encoded as rb_all to 2, rb_shang to 0 and rb_xia to 1. For
					// example, an incoming "date" of "2" checks rb_all, which is then saved as 2.
					if (rb_all.isChecked()) {
						params.put("date", 2);
					} else if (rb_shang.isChecked()) {
						params.put("date", 0);
					} else if (rb_xia.isChecked()) {
						params.put("date", 1);
					}

					params.put("hldate", tv_date.getText().toString().trim());
					params.put("uid", sp.getString("id", ""));
					params.put("beizhu", et_msg.getText().toString().trim());
					params.put("oid", getIntent().getStringExtra("oid"));
					params.put("shiid", shiId);

					String jsonStr = NetUtils.sendByGet(
							HttpIp.UpDate_DangQi, params);
					// A null or empty response string is reported as code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_save.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						// Only a msgcode of "1" counts as success. Any other code forwards the
						// server's msg text as code 2.
						if (job.getString("msgcode").equals("1")) {
							handler_save.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_save.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception, including a JSON parse failure, is reported as code 2 with
					// the local error text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_save.sendMessage(msg);
				}

			}

		}.start();
	}

}
