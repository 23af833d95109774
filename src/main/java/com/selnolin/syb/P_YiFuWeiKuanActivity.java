/*
 * Shows one order's details and, for role "0" while qstatus is "0", lets the user accept the
 * order. getData runs a GET on a worker thread with the "oid" extra and the stored role, parses
 * the reply into yiYueYueData and posts a result code to handler_get. handler_get runs on the main
 * thread and fills the views from that shared field. QXOrder and QueRenOrder follow the same
 * worker-then-handler pattern with their own dialogs and handlers, and a successful reply from
 * either shows a toast and closes the screen.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selnolin.domain.HtuikuaninfoM;
import com.selnolin.domain.YiYueYueM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

// 已付尾款
public class P_YiFuWeiKuanActivity extends W_Base_Activity{
	private TextView tv_name,tv_address,tv_date,tv_state,tv_price,tv_tel,tv_jiaoyi,tv_lianxiren;
	private Button btn_cancel,btn_ok;
	private ImageView img_statu;
	/**
	 * Each request has its own progress dialog, so each handler dismisses only the dialog its
	 * request opened.
	 */
	private ProgressDialog pd_get,pd_qx,pd_qr;
	/**
	 * Written by the worker thread in getData and read on the main thread by handler_get and the
	 * phone click listener. handler_get reads it only after code 0, which is sent after the
	 * assignment.
	 */
	private YiYueYueM yiYueYueData;
	/**
	 * The "info" preferences; "role" is read with "0" as the default, both for the request and for
	 * the accept-button check.
	 */
	private SharedPreferences sp;
	private HtuikuaninfoM tuikuaninfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yifu);
		// sp must exist before getData starts, because the worker thread reads "role" from it.
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("已付尾款");
		// ini must run before getData, since handler_get writes into the views that ini looks up.
		ini();
		getData();
	}
	
	public void ini(){
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_state=(TextView) findViewById(R.id.tv_state);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_tel=(TextView) findViewById(R.id.tv_tel);
		tv_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dials the loaded order's phone number. ACTION_CALL places the call directly
				// instead of opening the dialer, and Android requires the CALL_PHONE permission
				// for it.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+yiYueYueData.getData().getTel()));
				startActivity(intent);
			}
		});
		btn_cancel=(Button) findViewById(R.id.btn_cancel);
		// The cancel button is hidden here and never shown again in this class, although its
		// listener stays attached.
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				QXOrder();
			}
		});
		img_statu=(ImageView) findViewById(R.id.img_statu);
		tv_jiaoyi=(TextView) findViewById(R.id.tv_jiaoyi);
		tv_lianxiren=(TextView) findViewById(R.id.tv_lianxiren);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there.
	 * Code 0 fills the views, code 1 (empty reply) shows FAIL, and code 2 reaches default, which
	 * only closes the dialog.
	 */
	Handler handler_get = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed first, whatever the result code.
            if (pd_get.isShowing()) {
                pd_get.dismiss();
            }
            switch (msg.what) {
                case 0:
                	tv_lianxiren.setText(yiYueYueData.getData().getLianxiren());
                	tv_jiaoyi.setText(yiYueYueData.getData().getOdate());
                	// A qstatus of "0" shows the pending image; any other value shows the
                	// full-payment image.
                	if (yiYueYueData.getData().getQstatus().equals("0")) {
                		img_statu.setImageResource(R.drawable.daijieda);
					}else {
						img_statu.setImageResource(R.drawable.quankuan_img);
					}
                	
                	tv_name.setText(yiYueYueData.getData().getName());
                	tv_address.setText(yiYueYueData.getData().getAddress());
                	tv_date.setText(yiYueYueData.getData().getHldate());
                	tv_tel.setText(yiYueYueData.getData().getTel());
                	// Maps the date code to a time slot: "0" is noon, "1" is evening, and any
                	// other value, including an unknown code, is shown as a full day.
                	if (yiYueYueData.getData().getDate().equals("0")) {
						tv_state.setText("中午");
					}else if (yiYueYueData.getData().getDate().equals("1")) {
						tv_state.setText("晚上");
					}else{
						tv_state.setText("全天");
					}
                	tv_price.setText(yiYueYueData.getData().getPrice());
                	
                	// btn_ok is looked up here, not in ini. Its visibility is only ever set to
                	// VISIBLE, so in every other case the layout's default applies.
                	btn_ok=(Button) findViewById(R.id.btn_ok);
                	// Both the stored role (default "0") and the order's qstatus must be "0" for
                	// the accept button to be shown and wired.
                	if (sp.getString("role", "0").equals("0") && yiYueYueData.getData().getQstatus().equals("0")) {
                		btn_ok.setVisibility(View.VISIBLE);
    					btn_ok.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View arg0) {
    							// The button labelled 确定 is attached as the negative button and
    							// starts QueRenOrder. The one labelled 取消 is the positive button
    							// and only closes the dialog.
    							new AlertDialog.Builder(P_YiFuWeiKuanActivity.this).setTitle("是否确认接受该订单").setNegativeButton("确定", new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int which) {
    									dialog.dismiss();
    									QueRenOrder();
    								}
    							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
    								public void onClick(DialogInterface dialog, int whichButton) {
    									dialog.dismiss();
    								}
    							}).show();
    						}
    					});
					}
                	break;
			case 1:
                PromptManager.showToast(P_YiFuWeiKuanActivity.this, R.string.FAIL);
           	 	break;
			default:
				break;
            }
        }
    };
	
	private void getData(){
		pd_get=new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread(){	
			public void run() {
				try {				
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Every request on this screen identifies the order by the same "oid" extra.
					params.put("oid", getIntent().getStringExtra("oid"));
					params.put("type", sp.getString("role", "0"));
	                String jsonStr = NetUtils.sendByGet(HttpIp.YiYuYueInfo, params);
	                // A null or empty reply is reported as code 1.
	                if (TextUtils.isEmpty(jsonStr)) {
	                	handler_get.sendEmptyMessage(1);
	                } else {
	                    Gson gson = new Gson();
	                    yiYueYueData = gson.fromJson(jsonStr, YiYueYueM.class);
	                    // Only msgcode "1" counts as success; any other code is sent on as code 2
	                    // with the server's msg.
	                    if (yiYueYueData.getMsgcode().equals("1")) {
	                    	handler_get.sendEmptyMessage(0);
	                    } else {
	                        Message msg = Message.obtain();
	                        msg.what = 2;
	                        msg.obj = yiYueYueData.getMsg();
	                        handler_get.sendMessage(msg);
	                    }
	                }
				} catch (Exception e) {
					// Any exception reaches here, including a network error, bad JSON or a missing
					// msgcode, and is reported as code 2 with the Local_EXCE string.
					Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_get.sendMessage(msg);
				} 
			}
		}.start();
	}
	
	//取消订单
	private void QXOrder(){
		// Same flow as getData, but it calls the cancel endpoint and reads the reply with
		// fastjson. Only msgcode and msg are used.
		pd_qx=new ProgressDialog(this);
		pd_qx.setMessage("获取数据中...");
		pd_qx.show();
		new Thread(){	
			public void run() {
				try {				
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("oid", getIntent().getStringExtra("oid"));
	                String jsonStr = NetUtils.sendByGet(HttpIp.QuXiaoOrder, params);
	                if (TextUtils.isEmpty(jsonStr)) {
	                	handler_qx.sendEmptyMessage(1);
	                } else {
	                	// A reply without msgcode makes getString return null, and the equals call
	                	// then throws into the catch below.
	                	JSONObject job=JSONObject.parseObject(jsonStr);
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
	 * Code 0 toasts and closes the activity, code 1 shows FAIL, and code 2 only closes the dialog.
	 */
	Handler handler_qx = new Handler() {
        public void handleMessage(Message msg) {
            if (pd_qx.isShowing()) {
            	pd_qx.dismiss();
            }
            switch (msg.what) {
                case 0:
                	PromptManager.showToast(P_YiFuWeiKuanActivity.this, "确认成功");
                	finish();
                	break;
			case 1:
                PromptManager.showToast(P_YiFuWeiKuanActivity.this, R.string.FAIL);
           	 	break;
			default:
				break;
            }
        }
    };
    
  //确认接受订单
  	private void QueRenOrder(){
  		// Same request shape as QXOrder, sent to the confirm endpoint and reported through
  		// handler_qr.
  		pd_qr=new ProgressDialog(this);
  		pd_qr.setMessage("获取数据中...");
  		pd_qr.show();
  		new Thread(){	
  			public void run() {
  				try {				
  					HashMap<String, Object> params = new HashMap<String, Object>();
  					params.put("oid", getIntent().getStringExtra("oid"));
  	                String jsonStr = NetUtils.sendByGet(HttpIp.QueRenOrder, params);
  	                if (TextUtils.isEmpty(jsonStr)) {
  	                	handler_qr.sendEmptyMessage(1);
  	                } else {
  	                	JSONObject job=JSONObject.parseObject(jsonStr);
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
  	 * Code 0 toasts and finishes, so a successful confirmation leaves this screen.
  	 */
  	Handler handler_qr = new Handler() {
          public void handleMessage(Message msg) {
              if (pd_qr.isShowing()) {
              	pd_qr.dismiss();
              }
              switch (msg.what) {
                  case 0:
                  	PromptManager.showToast(P_YiFuWeiKuanActivity.this, "确认成功");
                  	finish();
                  	break;
  			case 1:
                  PromptManager.showToast(P_YiFuWeiKuanActivity.this, R.string.FAIL);
             	 	break;
  			default:
  				break;
              }
          }
      };
}
