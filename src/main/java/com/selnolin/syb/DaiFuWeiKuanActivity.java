/*
 * Loads one order's detail when created and lets the user pay its balance from the account.
 * getData sends the intent's oid and the stored role to YiYuYueInfo on a worker thread, stores the
 * reply in orderData and lets handler_get fill the views. payWeiKuan sends oid and the stored user
 * id to Fu_WeiKuan, stores the reply in payData and lets handler_pay save the new balances and
 * close the screen. Both handlers use the same codes: what 0 means success, 1 an empty reply and 2
 * a message in obj. Each progress dialog is created just before its thread starts, so its handler
 * can dismiss it.
 */
package com.selnolin.syb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.TixianM;
import com.selnolin.domain.YiYueYueM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 待付尾款：显示订单（"oid"）的司仪、婚礼时间地点、交易金额、已付定金和尾款，用账户余额支付尾款。
 * Opened by W_Daifukuan_Activity with "oid"; W_daifukuaninfo_Activity is the same screen.
 */
public class DaiFuWeiKuanActivity extends W_Base_Activity {

	private ProgressDialog pd_get, pd_pay;
	private SharedPreferences sp;
	private TextView tv_name, tv_address, tv_date, tv_tel, tv_jine, tv_dingjin, tv_weikuan, tv_jiaoyitime;
	private Button btn_pay;
	/**
	 * Written by the worker before message 0 is posted and read only for that message, so the
	 * queue orders access; payData follows the same rule.
	 */
	private YiYueYueM orderData;
	private TixianM payData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dai_fu_wei_kuan);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("待付尾款");

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		tv_dingjin = (TextView) findViewById(R.id.tv_dingjin);
		tv_weikuan = (TextView) findViewById(R.id.tv_weikuan);
		tv_jiaoyitime = (TextView) findViewById(R.id.tv_jiaoyitime);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Payment runs only after the positive button; the negative button has no listener
				// and just closes the dialog.
				new AlertDialog.Builder(DaiFuWeiKuanActivity.this).setMessage("是否用账户余额支付尾款")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								payWeiKuan();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		// Runs after all views are bound, because handler_get writes into them.
		getData();
	}

	/**
	 * 获取订单详情
	 */
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Read from the launching intent on each call; the same extra is sent again
					// when paying.
					params.put("oid", getIntent().getStringExtra("oid"));
					// The role defaults to "1" here, while Fragment_Four defaults it to "0" when
					// choosing panels.
					params.put("type", sp.getString("role", "1"));

					String jsonStr = NetUtils.sendByGet(HttpIp.YiYuYueInfo, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						orderData = gson.fromJson(jsonStr, YiYueYueM.class);
						// A null msgcode throws here and lands in the catch block as what 2.
						if (orderData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = orderData.getMsg();
							handler_get.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
				case 0:
					YiYueYueM.Data data = orderData.getData();
					tv_name.setText(data.getName());
					tv_address.setText(data.getAddress());
					String slot;
					// "0" gives 中午, "1" gives 晚上, and any other code falls through to 全天; for
					// example, hldate X with date "1" shows "X 晚上".
					if (data.getDate().equals("0")) {
						slot = "中午";
					} else if (data.getDate().equals("1")) {
						slot = "晚上";
					} else {
						slot = "全天";
					}
					tv_date.setText(data.getHldate() + " " + slot);
					tv_tel.setText(data.getTel());
					// Price and deposit are shown as sent, with 元 appended.
					tv_jine.setText(data.getPrice() + "元");
					tv_dingjin.setText(data.getPprice() + "元");
					// 尾款 = 交易金额 - 已付定金
					try {
						// BigDecimal keeps the subtraction exact, and toPlainString avoids
						// exponent form; for example, price 5000 minus pprice 1500.50 shows
						// 3499.50元.
						tv_weikuan.setText(new BigDecimal(data.getPrice()).subtract(new BigDecimal(data.getPprice()))
								.toPlainString() + "元");
					} catch (Exception e) {
						// A non-numeric or missing amount throws NumberFormatException or
						// NullPointerException, which leaves the balance blank instead of ending
						// the handler.
						tv_weikuan.setText("");
					}
					tv_jiaoyitime.setText(data.getOdate());
					break;
				case 1:
					PromptManager.showToast(DaiFuWeiKuanActivity.this, R.string.FAIL);
					break;
				case 2:
					PromptManager.showToast(DaiFuWeiKuanActivity.this, (String) msg.obj);
					break;
			}
		}
	};

	/**
	 * 余额支付尾款
	 */
	private void payWeiKuan() {
		pd_pay = new ProgressDialog(this);
		pd_pay.setMessage("正在支付...");
		pd_pay.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oid", getIntent().getStringExtra("oid"));
					// An empty string when no id is stored.
					params.put("uid", sp.getString("id", ""));

					// Parsed into TixianM, of which only msgcode, msg and the two balance fields
					// are read.
					String jsonStr = NetUtils.sendByGet(HttpIp.Fu_WeiKuan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_pay.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						payData = gson.fromJson(jsonStr, TixianM.class);
						if (payData.getMsgcode().equals("1")) {
							handler_pay.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = payData.getMsg();
							handler_pay.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_pay.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler_pay = new Handler() {
		public void handleMessage(Message msg) {
			// pd_pay exists here because payWeiKuan creates it before starting the thread.
			if (pd_pay.isShowing()) {
				pd_pay.dismiss();
			}
			switch (msg.what) {
				case 0:
					// 存下支付后的余额，之后打开的界面显示当前金额
					sp.edit().putString("yu_money", payData.getData().getYu_money())
							.putString("on_money", payData.getData().getOn_money()).commit();
					PromptManager.showToast(DaiFuWeiKuanActivity.this, "支付成功");
					// The screen closes only on success; on either failure path it stays open so
					// the user can retry.
					finish();
					break;
				case 1:
					PromptManager.showToast(DaiFuWeiKuanActivity.this, R.string.FAIL);
					break;
				case 2:
					PromptManager.showToast(DaiFuWeiKuanActivity.this, (String) msg.obj);
					break;
			}
		}
	};
}
