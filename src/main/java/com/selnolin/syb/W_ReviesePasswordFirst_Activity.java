/*
 * Collects the old password, a new password and its confirmation, checks them on the device, then
 * posts a change request from a background thread and reports the outcome on the main thread. The
 * click handler calls xiugaimima only when the old and new fields are non-empty and the new and
 * confirmation texts match exactly; otherwise a long toast is shown. The worker thread sends the
 * account from the launching intent's "zhanghao" extra, both trimmed passwords and a stored
 * "type", then signals handler_xiugaimima with what 0, 1 or 2. On 0 the handler opens
 * W_ReviesePasswordEnd_Activity and finishes this screen.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.domain.HxiugaimimaM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class W_ReviesePasswordFirst_Activity extends W_Base_Activity{

	private Button btn_wancheng;
	private EditText etxt_yuanmima, etxt_gaimima, etxt_querenmima;
	private SharedPreferences sp;
	  private HxiugaimimaM xiugaiinfo;
	  private ProgressDialog pd_xiugaimima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_reviese_password);
		// Only the "type" value is read from these preferences; a missing key sends "1".
		sp = getSharedPreferences("personinfo",Context.MODE_PRIVATE);
		etxt_yuanmima = (EditText) findViewById(R.id.etxt_shouji__w);
		etxt_gaimima = (EditText) findViewById(R.id.txt_yanzhengma__w);
		etxt_querenmima = (EditText) findViewById(R.id.txt_yanzhengma_two__w);
		

		btn_wancheng = (Button) findViewById(R.id.share_date_button_1__ww);

		btn_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The match is checked on untrimmed text while the sent values are trimmed, so
				// "abc " typed twice passes and "abc" is sent.
				if(!TextUtils.isEmpty(etxt_yuanmima.getText()) && !TextUtils.isEmpty(etxt_gaimima.getText())
						&& etxt_gaimima.getText().toString().equals(etxt_querenmima.getText().toString())){
					xiugaimima();
				}else{
					Toast.makeText(W_ReviesePasswordFirst_Activity.this, "错误提示", Toast.LENGTH_LONG).show();
				}
			}
		});
		changeTitle("修改密码");
	}
	
	private void xiugaimima() {
	      // A fresh dialog is built on each request, and the handler dismisses whichever one this
	      // field refers to when a reply arrives.
	      pd_xiugaimima = new ProgressDialog(this);
	      pd_xiugaimima.setMessage("获取数据中...");
	      pd_xiugaimima.show();

	      new Thread() {
	        @Override
	        public void run() {
	          try {
	        	HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("tel", getIntent().getStringExtra("zhanghao"));
                params.put("pwd", etxt_gaimima.getText().toString().trim());
                params.put("opwd", etxt_yuanmima.getText().toString().trim());
              params.put("type", sp.getString("type","1"));
              String jsonStr = NetUtils.sendByClientPost(HttpIp.SiYi_xiugaimima, params);
	            // A null or empty reply becomes code 1, which shows the generic failure string
	            // rather than any server text.
	            if (TextUtils.isEmpty(jsonStr)) {
	              handler_xiugaimima.sendEmptyMessage(1);
	            } else {
	              Gson gson = new Gson();
	              xiugaiinfo = gson.fromJson(jsonStr, HxiugaimimaM.class);
	              // Only msgcode "1" counts as success; any other code forwards the server's msg
	              // as code 2, and parse or network exceptions also arrive as code 2 with a local
	              // message.
	              if (xiugaiinfo.getMsgcode().equals("1")) {
	                handler_xiugaimima.sendEmptyMessage(0);
	              } else {
	                Message msg = Message.obtain();
	                msg.what = 2;
	                msg.obj = xiugaiinfo.getMsg();
	                handler_xiugaimima.sendMessage(msg);
	              }
	            }
	          } catch (Exception e) {
	            Message msg = Message.obtain();
	            msg.what = 2;
	            msg.obj = getString(R.string.Local_EXCE);
	            handler_xiugaimima.sendMessage(msg);
	          }
	        }
	      }.start();
	    }
	
	 /**
	  * Built with the no-argument constructor on the main thread, so handleMessage runs on that
	  * thread's looper, where the dialog, toasts and activity start can be touched.
	  */
	 Handler handler_xiugaimima = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		      if (pd_xiugaimima.isShowing()) {
		        pd_xiugaimima.dismiss();
		      }
		      switch (msg.what) {
		        case 0:
		        	Toast.makeText(W_ReviesePasswordFirst_Activity.this, "修改成功！", Toast.LENGTH_LONG).show();
		        	startActivity(new Intent(W_ReviesePasswordFirst_Activity.this, W_ReviesePasswordEnd_Activity.class));
		        	finish();
		          break;
		        case 1:
		          PromptManager.showToast(W_ReviesePasswordFirst_Activity.this, R.string.FAIL);
		          break;
		        case 2:
		          PromptManager.showToast(W_ReviesePasswordFirst_Activity.this, (String) msg.obj);
		          break;
		      }
		    }
		  };
}
