/*
 * Books a host in one activity by swapping its content view: showForm collects the wedding
 * details, showPay picks deposit or full payment, and the server reply leads to showSuccess or
 * showFail. The form fields are copied into the name, address, lianxiren and tel strings so they
 * outlive the layout change. yuyue sends them, the user id from preferences and the intent's "id",
 * "date" and slot on a background thread, then posts a result code to handler_yuyue. On success
 * the handler stores the new balances and sets Params.YuYue_IsOk. showFail's button goes back to
 * showPay with the form data kept.
 */
package com.selnolin.syb;

import android.annotation.SuppressLint;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.TixianM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 预约司仪：婚庆公司填写婚礼信息（yuyuesiyi），选择支付定金或全款并用账户余额支付（activity_yu_ezhi_fu），
 * 结果显示预约成功（yuyuesiyi_successful）或预约失败（activity_yu_yue_fail）。
 * Opened by P_ShowSiYiDateActivity with "date" (y-M-d), "id" (司仪ID), "statu" ("1" 中午 / "2" 晚上),
 * "name" (司仪姓名) and "isban" ("1" when the wedding is within 15 days, so only the full price can be paid).
 */
public class YuYueSiYiActivity extends W_Base_Activity {

	private SharedPreferences sp;
	private ProgressDialog pd_yuyue;
	/**
	 * The parsed booking reply, written on the worker thread and read in the handler for code 0.
	 */
	private TixianM payData;

	private TextView tv_name, tv_date, tv_state;
	private EditText et_name, et_address, et_lianxiren, et_phone;
	private Button btn_lijiyuyue, btn_pay;
	private RadioButton rb_dingjin, rb_quankuan;

	// 表单内容，换到支付页后仍要用
	private String name = "", address = "", lianxiren = "", tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("预约司仪");
		// The first layout is set here; later steps replace it with setContentView.
		showForm();
	}

	/**
	 * 档期："statu" 为 "1" 是中午（服务器档期 "0"），"2" 是晚上（"1"），其余为全天（"2"）
	 */
	private String getSlot() {
		// Example: "2" maps to server slot "1" (晚上); a null or unknown extra maps to "2" (全天).
		String statu = getIntent().getStringExtra("statu");
		if ("1".equals(statu)) {
			return "0";
		} else if ("2".equals(statu)) {
			return "1";
		}
		return "2";
	}

	private String getSlotName() {
		// Derived from getSlot, so the label and the slot sent to the server never disagree.
		if (getSlot().equals("0")) {
			return "中午";
		} else if (getSlot().equals("1")) {
			return "晚上";
		}
		return "全天";
	}

	/** 司仪、婚礼日期和档期，表单页和支付页都显示 */
	private void showHead() {
		// Looked up again on every call, because each setContentView replaces the views and old
		// references would point at the discarded layout.
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_date.setText(getIntent().getStringExtra("date"));
		tv_state.setText(getSlotName());
	}

	/**
	 * 信息填写页
	 */
	private void showForm() {
		// Also clears any earlier layout; it is the only step that sets up the form views.
		setContentView(R.layout.yuyuesiyi);
		showHead();
		et_name = (EditText) findViewById(R.id.et_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_lianxiren = (EditText) findViewById(R.id.tv_lianxiren);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_lijiyuyue = (Button) findViewById(R.id.btn_lijiyuyue);
		btn_lijiyuyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty in the check below.
				name = et_name.getText().toString().trim();
				address = et_address.getText().toString().trim();
				lianxiren = et_lianxiren.getText().toString().trim();
				tel = et_phone.getText().toString().trim();
				// All four fields are required; one empty field keeps the user on the form with a
				// toast.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(lianxiren)
						|| TextUtils.isEmpty(tel)) {
					PromptManager.showToast(getApplicationContext(), "请填写完整的婚礼信息");
				} else {
					showPay();
				}
			}
		});
	}

	/**
	 * 余额支付页：定金或全款，从账户余额扣除
	 */
	private void showPay() {
		// Reached from the form and again from showFail; the saved field strings are not touched,
		// so a retry sends the same details.
		setContentView(R.layout.activity_yu_ezhi_fu);
		changeTitle("余额支付");
		showHead();
		TextView txt_yue = (TextView) findViewById(R.id.txt_yue);
		// Reads the cached balance; if "yu_money" was never saved the text shows no amount.
		txt_yue.setText("账户余额：" + sp.getString("yu_money", "") + "元");
		rb_dingjin = (RadioButton) findViewById(R.id.rb_Left);
		rb_quankuan = (RadioButton) findViewById(R.id.rb_Right);
		// 婚礼在15天以内只能付全款
		if ("1".equals(getIntent().getStringExtra("isban"))) {
			rb_dingjin.setEnabled(false);
			rb_quankuan.setChecked(true);
			PromptManager.showToast(getApplicationContext(), "婚礼在15天以内，需支付全款");
		}
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Full payment checked sends "1"; anything else, including neither button checked,
				// sends "0" (deposit).
				yuyue(rb_quankuan.isChecked() ? "1" : "0");
			}
		});
	}

	/**
	 * 预约并支付。ptype "0" 定金，"1" 全款
	 */
	private void yuyue(final String ptype) {
		// The dialog is dismissed by handler_yuyue whatever the outcome.
		pd_yuyue = new ProgressDialog(this);
		pd_yuyue.setMessage("正在支付...");
		pd_yuyue.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					// The host id comes from the intent's "id" and the wedding date from "date",
					// while "date" in the request carries the slot code from getSlot.
					params.put("sid", getIntent().getStringExtra("id"));
					params.put("hldate", getIntent().getStringExtra("date"));
					params.put("date", getSlot());
					params.put("name", name);
					params.put("address", address);
					params.put("lianxiren", lianxiren);
					params.put("tel", tel);
					params.put("ptype", ptype);

					String jsonStr = NetUtils.sendByGet(HttpIp.YuYue_SiYi, params);
					// An empty reply is code 1: a toast only, leaving the pay page up for another
					// try.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_yuyue.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						payData = gson.fromJson(jsonStr, TixianM.class);
						// Only msgcode "1" is success; any other code carries the server's msg to
						// showFail.
						if (payData.getMsgcode().equals("1")) {
							handler_yuyue.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = payData.getMsg();
							handler_yuyue.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure while fetching or parsing, including a missing msgcode, goes to
					// showFail with the Local_EXCE text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_yuyue.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created with the activity, so it is bound to the main looper and may swap layouts.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_yuyue = new Handler() {
		public void handleMessage(Message msg) {
			// Closed before the switch, so it goes away on every result.
			if (pd_yuyue.isShowing()) {
				pd_yuyue.dismiss();
			}
			switch (msg.what) {
				case 0:
					// 存下支付后的余额，之后打开的界面显示当前金额
					sp.edit().putString("yu_money", payData.getData().getYu_money())
							.putString("on_money", payData.getData().getOn_money()).commit();
					// Set only on success; a failed or empty reply leaves it unchanged.
					Params.YuYue_IsOk = 1;
					showSuccess();
					break;
				case 1:
					PromptManager.showToast(YuYueSiYiActivity.this, R.string.FAIL);
					break;
				case 2:
					// Replaces the pay page with the failure page showing the server's reason or
					// the local error text.
					showFail((String) msg.obj);
					break;
			}
		}
	};

	/**
	 * 预约成功
	 */
	private void showSuccess() {
		// The form and pay views are gone after this, so the booking cannot be sent again from
		// this screen.
		setContentView(R.layout.yuyuesiyi_successful);
		changeTitle("预约成功");
		findViewById(R.id.btn_fanhui).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_chakandingdan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing after the start keeps back from returning to this success page.
				startActivity(new Intent(YuYueSiYiActivity.this, W_MyOrderDetail_Activity.class));
				finish();
			}
		});
	}

	/**
	 * 预约失败，显示服务器的原因（如余额不足、档期已被预约）
	 */
	private void showFail(String reason) {
		setContentView(R.layout.activity_yu_yue_fail);
		changeTitle("预约失败");
		// A null reason leaves the result text empty.
		TextView tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setText(reason);
		// 返回支付页重新选择，已填写的信息保留
		findViewById(R.id.btn_fanhui).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the pay page; the saved form strings are still set, so no re-entry is
				// needed.
				showPay();
			}
		});
	}
}
