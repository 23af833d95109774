/*
 * Grid screen that loads one page of images for the stored user id. init opens the "info"
 * preferences, finds the grid and calls getData. getData sends the user id and the page number on
 * a background thread, parses the reply with Gson, and posts a message code to handler_get. The
 * Handler dismisses the progress dialog. On success it calls showData, which attaches a two-way
 * pull-to-refresh listener to the grid. Code 1 means an empty reply, and code 2 shows server or
 * local error text.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.domain.LoginM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_Image_list_Activity extends W_Base_Activity {
	private PullToRefreshGridView gv_img;
	private LoginM logonData;
	private SharedPreferences sp;
	private ProgressDialog pd_get;
	/**
	 * This page number is sent as "ye" with each request and starts at 1.
	 */
	private int ye = 1;
	
	Handler handler_get = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			switch (msg.what) {
			case 0:
				showData();
				break;
			case 1:
				PromptManager.showToast(W_Image_list_Activity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_Image_list_Activity.this, (String) msg.obj);
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_image_listview);
		
		init();
	}

	private void init() {
		// sp must be opened before getData, because the worker thread reads the user id from it.
		sp = getSharedPreferences("info", MODE_PRIVATE);
		
		gv_img = (PullToRefreshGridView) findViewById(R.id.gv_img);
		getData();
	}
	
	private void getData() {
		pd_get = new ProgressDialog(W_Image_list_Activity.this);
		pd_get.setMessage("\u947e\u5cf0\u5f47\u93c1\u7248\u5d41\u6d93\ufffd..");
		pd_get.show();

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					
					params.put("id", sp.getString("id", ""));
					params.put("ye", ye);

					String jsonStr = NetUtils.sendByGet(HttpIp.Img_List, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// The reply is parsed into LoginM, and only its msgcode and msg are read
						// here.
						logonData = gson.fromJson(jsonStr, LoginM.class);
						if (logonData.getMsgcode().equals("1")) {
							handler_get.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();

							msg.what = 2;
							msg.obj = logonData.getMsg();
							handler_get.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception, including a network failure or malformed JSON, becomes code 2
					// with the local error string.
					Message msg = Message.obtain();

					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_get.sendMessage(msg);
				}
			};
		}.start();
	}
	
	private void showData() {
		// The refresh listener is attached only after a load succeeds, when the Handler receives
		// code 0.
		gv_img.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
			}
		});
	}

}
