/*
 * Loads one record and shows four of its fields. onCreate binds views in ini, then daipingjiainfo
 * shows a progress dialog and requests the record on a worker thread. The thread parses the reply
 * into hyiyuyueinfoM and posts a result code to handler_daipingjia, which dismisses the dialog on
 * the main thread and either fills the views or shows a toast.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.HyiyuyueinfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_Fund_Detail_Activity extends W_Base_Activity {
	private TextView fund_text_hunligongsi__v,txt_jiaoyijine__v,txt_hunlididian__v,txt_hunlishijian__w;
	private ProgressDialog pd_daipingjia;
	private HyiyuyueinfoM hyiyuyueinfoM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_fund_detail);
		changeTitle("资金详情");
		
		ini();
		daipingjiainfo();
	}
	
	
	public void ini(){
		fund_text_hunligongsi__v = (TextView) findViewById(R.id.fund_text_hunligongsi__v);
		txt_jiaoyijine__v = (TextView) findViewById(R.id.txt_jiaoyijine__v);
		txt_hunlididian__v = (TextView) findViewById(R.id.txt_hunlididian__v);
		txt_hunlishijian__w = (TextView) findViewById(R.id.txt_hunlishijian__w);
	}
	
	/**
	 * 待评价获取数据
	 */
	private void daipingjiainfo() {

		pd_daipingjia = new ProgressDialog(this);
		pd_daipingjia.setMessage("获取数据中...");
		pd_daipingjia.show();

		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> params = new HashMap<String, Object>();
					// Both parameters are fixed here rather than taken from the Intent, so every
					// opening requests the same record.
					params.put("oid", 12345679);
					params.put("type", 1);

					String jsonStr = NetUtils
							.sendByGet(HttpIp.SiYi_yiyuyueinfo, params);

					// A null or empty reply posts code 1, the failure toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_daipingjia.sendEmptyMessage(1);
					} else {

						Gson gson = new Gson();
						hyiyuyueinfoM = gson.fromJson(jsonStr,HyiyuyueinfoM.class);

						// Only msgcode "1" posts code 0; any other code posts code 2 with the
						// server's message.
						if (hyiyuyueinfoM.getMsgcode().equals("1")) {

							handler_daipingjia.sendEmptyMessage(0);
						} else {

							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = hyiyuyueinfoM.getMsg();
							handler_daipingjia.sendMessage(msg);
						}
					}

				} catch (Exception e) {

					// Any exception posts code 2 with a local error string.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_daipingjia.sendMessage(msg);
				}
			};
		}.start();
	}
	
	/**
	 * Initialized when the activity is constructed, before onCreate starts the worker, so it
	 * exists on the main thread when the first message is posted.
	 */
	Handler handler_daipingjia = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_daipingjia.isShowing())
				pd_daipingjia.dismiss();

			switch (msg.what) {
			case 0:

				// Reads hyiyuyueinfoM, which the worker set before posting code 0.
				fund_text_hunligongsi__v.setText(hyiyuyueinfoM.getData().getName());
				txt_jiaoyijine__v.setText(hyiyuyueinfoM.getData().getPrice());
				txt_hunlididian__v.setText(hyiyuyueinfoM.getData().getAddress());
				txt_hunlishijian__w.setText(hyiyuyueinfoM.getData().getDate());
				
				break;

			case 1:

				PromptManager.showToast(W_Fund_Detail_Activity.this, R.string.FAIL);

				break;
			}
		};
	};

}
