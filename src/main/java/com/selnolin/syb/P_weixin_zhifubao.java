/*
 * Edits the user's payout account: holder name, account number, branch address and account type.
 * The type is picked in P_zhanghuleixing through startActivityForResult and written into
 * txt_leixing. baocun requires all four values, sends them with the stored id and role in a GET
 * from a worker thread, and parses the reply into zhangHuData. On the main thread, handler_baocun
 * stores the values the server returned into the "info" preferences, which onCreate reads to
 * pre-fill the form, and closes the screen.
 */
package com.selnolin.syb;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.ZhangHuM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 微信/支付宝/银行账户
 *
 */
public class P_weixin_zhifubao extends W_Base_Activity{
	private Button btn_wancheng;
	private EditText et_name,et_ka,et_address;
	private TextView  txt_leixing,txt_zhanghao___xxx;
	private LinearLayout line_leixing;
	private ProgressDialog pd_baocun;
	private SharedPreferences sp;
	/**
	 * Updated by onActivityResult. The request sends txt_leixing's text, not this field.
	 */
	private String type="0";
	private ZhangHuM zhangHuData;
	private EditText etxt_zhanghaoqueren;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_weixing_zhifubao);
		changeTitle("账户中心");
		line_leixing=(LinearLayout) findViewById(R.id.line_zhanghaoleixing_p);
		sp=getSharedPreferences("info", Context.MODE_PRIVATE);
		txt_leixing=(TextView) findViewById(R.id.txt_leixing___xxx_p);
		line_leixing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(P_weixin_zhifubao.this, P_zhanghuleixing.class);
				// Uses request code 101. onActivityResult does not check it and accepts any result
				// that carries data.
				startActivityForResult(intent, 101);
			}
		});
		et_name=(EditText) findViewById(R.id.et_name);
		et_ka = (EditText) findViewById(R.id.et_ka);
		et_address = (EditText) findViewById(R.id.et_address);
		
		// Pre-filled from the keys handler_baocun writes after a successful save; each is empty
		// until the first save.
		txt_leixing.setText(sp.getString("type", ""));
		et_name.setText(sp.getString("zhanghuname", ""));
		et_ka.setText(sp.getString("zh", ""));
		et_address.setText(sp.getString("zhanghuzhihang", ""));
		
		
		btn_wancheng=(Button) findViewById(R.id.btn_baocun___xxx_p);
		btn_wancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baocun();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the picker returns no Intent, the previously shown type is kept.
		if (data!=null) {
			type=data.getStringExtra("type");
			txt_leixing.setText(type);
		}
	}
	
	private void baocun(){
		// The checks use untrimmed text while the request sends trimmed values, so a field of only
		// spaces passes here and is sent as an empty string.
		if (!TextUtils.isEmpty(et_name.getText().toString()) && !TextUtils.isEmpty(et_address.getText().toString()) &&  !TextUtils.isEmpty(et_ka.getText().toString()) && !TextUtils.isEmpty(txt_leixing.getText().toString())) {
			pd_baocun=new ProgressDialog(this);
			pd_baocun.setMessage("保存中...");
			pd_baocun.show();
			new Thread(){	
				public void run() {
					try {				
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("id", sp.getString("id", ""));
						params.put("name", et_name.getText().toString().trim());
						params.put("ka", et_ka.getText().toString().trim());
						params.put("kaname", txt_leixing.getText().toString().trim());
						params.put("role", sp.getString("role", ""));
						params.put("kaAdress", et_address.getText().toString().trim());
		                String jsonStr = NetUtils.sendByGet(HttpIp.ZhangHao, params);
		                if (TextUtils.isEmpty(jsonStr)) {
		                	handler_baocun.sendEmptyMessage(1);
		                } else {
		                    Gson gson = new Gson();
		                    // Shared with handler_baocun, which reads it only after code 0 is
		                    // posted, after this assignment.
		                    zhangHuData = gson.fromJson(jsonStr, ZhangHuM.class);
		                    if (zhangHuData.getMsgcode().equals("1")) {
		                    	handler_baocun.sendEmptyMessage(0);
		                    } else {
		                        Message msg = Message.obtain();
		                        msg.what = 2;
		                        msg.obj = zhangHuData.getMsg();
		                        handler_baocun.sendMessage(msg);
		                    }
		                }
					} catch (Exception e) {
						Message msg = Message.obtain();
	                    msg.what = 2;
	                    msg.obj = getString(R.string.Local_EXCE);
	                    handler_baocun.sendMessage(msg);
					} 
				}
			}.start();
		}else{
			PromptManager.showToast(getApplicationContext(), "请输入完整数据");
		}
	}
	
	 /**
	  * Code 0 saves and closes the screen, code 1 shows FAIL, and code 2 reaches default, which
	  * only closes the dialog.
	  */
	 Handler handler_baocun = new Handler() {
         public void handleMessage(Message msg) {
             if (pd_baocun.isShowing()) {
                 pd_baocun.dismiss();
             }
             switch (msg.what) {
                 case 0:
                 	// Stores the values from the server's reply rather than the edited text, under
                 	// the same keys onCreate reads back.
                 	SharedPreferences.Editor editor=sp.edit();
                 	editor.putString("zhanghuname", zhangHuData.getData().getName());
					editor.putString("zh", zhangHuData.getData().getKahao());
					editor.putString("type", zhangHuData.getData().getYinhang());
					editor.putString("zhanghuzhihang", zhangHuData.getData().getZhihang());
					// commit writes synchronously, so the values are saved before finish closes
					// the screen.
					editor.commit();
                 	PromptManager.showToast(getApplicationContext(), "保存成功");
                 	finish();
             	    break;
     		case 1:
                     PromptManager.showToast(P_weixin_zhifubao.this, R.string.FAIL);
                	 break;
     		default:
     			break;
             }
         }
     };
}
