/*
 * Lets the user rate an order with one to five stars and a text review, then sends the rating to
 * the server. The five star images share the field jibie: each tap repaints every star through
 * showAllXin and sets jibie to the tapped position. On_Save checks the text and shows a progress
 * dialog. A background thread then sends huid, oid, jibie and content by GET to HttpIp.QuPingJia
 * and posts the outcome to handler_get as a what code. On the main thread, handler_get closes the
 * dialog and shows a toast; success also finishes the activity.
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
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_PingJiaActivity extends P_Base_Activity {
	
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private EditText et_content;
	private Button btn_wancheng;
	private ProgressDialog pd_get;
	private SharedPreferences sp;
	/**
	 * Star level sent as jibie, from 1 to 5; it starts at 5, so saving without tapping a star
	 * sends 5.
	 */
	private int jibie=5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p__ping_jia);
		changeTitle("评价");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
	}
	
	private void init() {
		img1=(ImageView)findViewById(R.id.img1);
		img2=(ImageView)findViewById(R.id.img2);
		img3=(ImageView)findViewById(R.id.img3);
		img4=(ImageView)findViewById(R.id.img4);
		img5=(ImageView)findViewById(R.id.img5);
		et_content=(EditText)findViewById(R.id.et_content);
		// Each star listener first resets all five stars to star01, then sets the stars after the
		// tapped one to star02. For example, tapping img3 leaves img1 to img3 as star01, makes
		// img4 and img5 star02, and sets jibie to 3.
		img1.setOnClickListener(new android.view.View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				showAllXin();
				img2.setImageResource(R.drawable.star02);
				img3.setImageResource(R.drawable.star02);
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				jibie=1;
			}
		});
		img2.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				img3.setImageResource(R.drawable.star02);
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				jibie=2;
			}
		});
		img3.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				jibie=3;
			}
		});
		img4.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				img5.setImageResource(R.drawable.star02);
				jibie=4;
			}
		});
		img5.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				jibie=5;
			}
		});
		// A View holds only one click listener, so these registrations replace the ones set above;
		// they apply the same images and levels.
		img1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				img2.setImageResource(R.drawable.star02);
				img3.setImageResource(R.drawable.star02);
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				jibie=1;
			}
		});
		img2.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				img3.setImageResource(R.drawable.star02);
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				jibie=2;
			}
		});
		img3.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				jibie=3;
			}
		});
		img4.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				img5.setImageResource(R.drawable.star02);
				jibie=4;
			}
		});
		img5.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAllXin();
				
				jibie=5;
			}
		});
	}
	
	/**
	 * Shows star01 on every star; the callers then switch the stars past the chosen one to star02.
	 */
	private void showAllXin() {
		img1.setImageResource(R.drawable.star01);
		img2.setImageResource(R.drawable.star01);
		img3.setImageResource(R.drawable.star01);
		img4.setImageResource(R.drawable.star01);
		img5.setImageResource(R.drawable.star01);
		
	}
	
	
	
	/**
	 * Public, with a single View parameter, which is the form Android needs to call it from an
	 * android:onClick attribute in a layout. An empty review shows a toast and returns before any
	 * request is sent.
	 */
	public void On_Save(View v) {
		pd_get = new ProgressDialog(this);
		if (TextUtils.isEmpty(et_content.getText().toString())) {
			PromptManager.showToast(getApplicationContext(),
					"请输入评价内容");
			return;
		}
		pd_get.setMessage("获取数据中...");
		pd_get.show();

		// 请求服务器
		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					
					// huid is the id saved under "id" in the "info" preferences, or an empty
					// string if none is saved; oid comes from the Intent extra "oid".
					params.put("huid", sp.getString("id", ""));
					params.put("oid", getIntent().getStringExtra("oid"));
					params.put("jibie", jibie);
					params.put("content", et_content.getText().toString().trim());

					String jsonStr = NetUtils.sendByGet(HttpIp.QuPingJia,
							params);

					// An empty reply becomes what 1, and msgcode "1" becomes what 0; any other
					// msgcode sends what 2 with the server's msg text. If the reply has no
					// msgcode, getString returns null and equals throws, so the catch below
					// handles it.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);

						if (job.getString("msgcode").equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_get.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure, including a JSON parse error, is reported as what 2 carrying
					// the Local_EXCE string.
					handler_get.sendMessage(handler_get.obtainMessage(2, getString(R.string.Local_EXCE)));
				}
			};
		}.start();
	}

		/**
		 * Created on the main thread, so handleMessage runs there and may touch views. Every case
		 * first dismisses pd_get, which On_Save created before it started the thread.
		 */
		private Handler handler_get = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (pd_get.isShowing()) {
					pd_get.dismiss();
				}
				switch (msg.what) {

				case 0:
					PromptManager.showToast(P_PingJiaActivity.this,
							"评论成功");
					// The screen closes only on success; after a failure the user stays on it and
					// can edit the review and retry.
					finish();
					break;

				case 1:
					PromptManager.showToast(P_PingJiaActivity.this, "服务器获取数据失败");
					break;

				case 2:
					PromptManager.showToast(P_PingJiaActivity.this, (String) msg.obj);
					break;
				}
			};
		};
	
}
