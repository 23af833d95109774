/*
 * Shows the details of one booked order, chosen by the "oid" extra, and lets a role "0" user
 * accept it when its qstatus is "0". onCreate sets the layout, reads the "info" preferences and
 * wires the views in ini, then getData fetches the order on a worker thread. The worker parses the
 * reply with Gson into yiYueYueData and posts a what code to handler_get, which fills the views on
 * the main thread. QXOrder and QueRenOrder follow the same thread-then-handler path, each with its
 * own dialog and handler, and parse with fastjson. On msgcode "1" their handlers close the screen.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.HtuikuaninfoM;
import com.selnolin.domain.YiYueYueM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_DaiYuYueInfoActivity extends W_Base_Activity {

	/**
	 * One dialog per request. Each is created just before its request's thread starts, so the
	 * handler that dismisses it never finds it null.
	 */
	private ProgressDialog pd_get, pd_qr, pd_qx;
	private SharedPreferences sp;

	private TextView tv_jiaoyi, tv_name, tv_address, tv_date, tv_state, tv_price, tv_tag, tv_pprice, tv_tel,
			tv_lianxiren, tv_lianxiren_line;
	private LinearLayout lay_lianxiren;
	private Button btn_ok, btn_cancel;
	private ImageView img_statu;

	/**
	 * Written on getData's worker thread and read on the main thread by handler_get and the phone
	 * click. The write comes before the message is sent, so the handler always sees the parsed
	 * object.
	 */
	private YiYueYueM yiYueYueData;
	private HtuikuaninfoM tuikuaninfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w__dai_yu_yue_info);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);

		changeTitle("已预约");
		ini();
		getData();
	}

	/**
	 * 初始化
	 */
	public void ini() {
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		// A missing "role" key counts as "0" here, in getData's request and in handler_get, so all
		// three agree on the same role.
		if (sp.getString("role", "0").equals("0")) {
			tv_tag.setText("预约公司：");
		} else {
			tv_tag.setText("预约司仪：");
		}
		lay_lianxiren = (LinearLayout) findViewById(R.id.lay_lianxiren);
		tv_lianxiren_line = (TextView) findViewById(R.id.tv_lianxiren_line);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_pprice = (TextView) findViewById(R.id.tv_pprice);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The number comes from the loaded response rather than the shown text, so this
				// depends on getData having succeeded; before that, or after it failed, there is
				// nothing to call. ACTION_CALL dials at once instead of opening the dialer.
				if (yiYueYueData == null || yiYueYueData.getData() == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ yiYueYueData.getData().getTel()));
				startActivity(intent);
			}
		});

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setVisibility(View.GONE);
		// QXOrder asks for the cancel itself; there is no confirmation dialog on this path.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QXOrder();

			}
		});

		img_statu = (ImageView) findViewById(R.id.img_statu);

		tv_jiaoyi = (TextView) findViewById(R.id.tv_jiaoyi);

		tv_lianxiren = (TextView) findViewById(R.id.tv_lianxiren);

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		// Android forbids network calls on the main thread, so the request runs here. Results
		// reach the views only through handler_get.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oid", getIntent().getStringExtra("oid"));
					params.put("type", sp.getString("role", "0"));

					String jsonStr = NetUtils.sendByGet(HttpIp.YiYuYueInfo, params);
					// A null or empty reply posts what 1, the generic failure toast. Anything that
					// throws later, such as unparsable JSON or a missing msgcode making equals
					// fail, lands in the catch and posts what 2 with the local error text.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						yiYueYueData = gson.fromJson(jsonStr, YiYueYueM.class);
						if (yiYueYueData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							// The server's own msg text is passed on, so a rejection shows the
							// server's reason.
							msg.obj = yiYueYueData.getMsg();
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

	/**
	 * 取消订单
	 */
	private void QXOrder() {
		pd_qx = new ProgressDialog(this);
		pd_qx.setMessage("获取数据中...");
		pd_qx.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oid", getIntent().getStringExtra("oid"));

					String jsonStr = NetUtils.sendByGet(HttpIp.QuXiaoOrder, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_qx.sendEmptyMessage(1);
					} else {
						// fastjson is used here instead of Gson because only msgcode and msg are
						// read from the reply.
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							handler_qx.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_qx.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_qx.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * 确认接单
	 */
	private void QueRenOrder() {
		pd_qr = new ProgressDialog(this);
		pd_qr.setMessage("获取数据中...");
		pd_qr.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oid", getIntent().getStringExtra("oid"));

					String jsonStr = NetUtils.sendByGet(HttpIp.QueRenOrder, params);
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
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_qr.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so this handler runs its code on
	 * the main thread. That makes it the place where views may be touched after getData's worker
	 * finishes.
	 */
	Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}

			// what=2 carries a message text, shown as a toast.
			switch (msg.what) {
				case 0:
					// 联系人
					if (sp.getString("role", "0").equals("0")) {
						tv_lianxiren.setText(yiYueYueData.getData().getLianxiren());
					} else {

						lay_lianxiren.setVisibility(View.GONE);
						tv_lianxiren_line.setVisibility(View.GONE);
					}
					tv_jiaoyi.setText(yiYueYueData.getData().getOdate());
					// qstatus "0" picks one status image and any other value the other. The same
					// "0" test gates the accept button below.
					if (yiYueYueData.getData().getQstatus().equals("0")) {
						img_statu.setImageResource(R.drawable.daijieda);
					} else {
						img_statu.setImageResource(R.drawable.dingjin_img);
					}
					tv_name.setText(yiYueYueData.getData().getName());
					tv_address.setText(yiYueYueData.getData().getAddress());
					tv_date.setText(yiYueYueData.getData().getHldate());
					tv_tel.setText(yiYueYueData.getData().getTel());
					// Date code "0" and "1" each have their own label, and every other value gets
					// the third one. For example, "2" shows the all-day label.
					if (yiYueYueData.getData().getDate().equals("0")) {
						tv_state.setText("中午");
					} else if (yiYueYueData.getData().getDate().equals("1")) {
						tv_state.setText("晚上");
					} else {
						tv_state.setText("全天");
					}
					tv_price.setText(yiYueYueData.getData().getPrice());
					tv_pprice.setText("已付定金：" + yiYueYueData.getData().getPprice());
					// The accept button is looked up only after data arrives. It gets a listener
					// only when the role is "0" and qstatus is "0", so other users cannot accept.
					btn_ok = (Button) findViewById(R.id.btn_ok);
					if (sp.getString("role", "0").equals("0")
							&& yiYueYueData.getData().getQstatus().equals("0")) {
						btn_ok.setVisibility(View.VISIBLE);
						btn_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The confirming label is set on the negative button, and that
								// button runs QueRenOrder. The positive button only closes the
								// dialog.
								new AlertDialog.Builder(W_DaiYuYueInfoActivity.this)
										.setTitle("是否确认接受该订单")
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												QueRenOrder();
											}
										})
										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
							}

						});
					}

					break;
				case 1:
					PromptManager.showToast(W_DaiYuYueInfoActivity.this, R.string.FAIL);
					break;
				case 2:
					PromptManager.showToast(W_DaiYuYueInfoActivity.this, (String) msg.obj);
					break;
				default:
					break;
			}
		};
	};
	/**
	 * A successful cancel shows a toast and calls finish(), so the user returns to the previous
	 * screen.
	 */
	Handler handler_qx = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_qx.isShowing()) {
				pd_qx.dismiss();
			}

			switch (msg.what) {
				case 0:
					PromptManager.showToast(W_DaiYuYueInfoActivity.this, "确认成功");
					finish();
					break;
				case 1:
					PromptManager.showToast(W_DaiYuYueInfoActivity.this, R.string.FAIL);
					break;
				default:
					break;
			}
		};
	};
	/**
	 * A successful accept closes this screen. The caller then sees the order in its new state when
	 * it reloads.
	 */
	Handler handler_qr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_qr.isShowing()) {
				pd_qr.dismiss();
			}

			switch (msg.what) {
				case 0:
					PromptManager.showToast(W_DaiYuYueInfoActivity.this, "确认成功");
					finish();
					break;
				case 1:
					PromptManager.showToast(W_DaiYuYueInfoActivity.this, R.string.FAIL);
					break;
				case 2:
					PromptManager.showToast(W_DaiYuYueInfoActivity.this, (String) msg.obj);
					break;
				default:
					break;
			}
		};
	};
}
