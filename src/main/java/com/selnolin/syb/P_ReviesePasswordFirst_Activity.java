/*
 * Collects the old password, a new password and its confirmation, checks them locally, then posts
 * them with the stored user id and role to HttpIp.changePwd on a background thread. The worker
 * thread only sends message codes to handler_xiugaimima: 0 for success, 1 for an empty response,
 * and 2 with error text in obj. The handler runs on the main thread, dismisses the progress dialog
 * and either shows a toast or opens P_ReviesePasswordEnd_Activity. The id and role come from the
 * "info" preferences, defaulting to "" and "0" when absent.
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

import com.alibaba.fastjson.JSONObject;
import com.selnolin.domain.HxiugaimimaM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_ReviesePasswordFirst_Activity extends W_Base_Activity {

    private EditText etxt_yuanmima;
    private EditText etxt_gaimima;
    private EditText etxt_querenmima;
    private Button btn_wancheng;
    private HxiugaimimaM xiugaiinfo;
    private SharedPreferences sp;
    private ProgressDialog pd_xiugaimima;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_reviese_password);
        // Opened before any click can happen, because the worker thread reads id and role from it.
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        etxt_yuanmima = (EditText) findViewById(R.id.etxt_shouji__p__yuanmima);
        etxt_gaimima = (EditText) findViewById(R.id.txt_yanzhengma__p__gaimima);
        etxt_querenmima = (EditText) findViewById(R.id.txt_yanzhengma_two__p__queren);

        changeTitle("修改密码");

        btn_wancheng = (Button) findViewById(R.id.share_date_button_1__ww);
        btn_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password and the confirmation must match exactly, untrimmed, while the
                // request sends trimmed values. For example, "abc " against "abc" is rejected, but
                // "abc " against "abc " passes and "abc" is sent. A non-empty new password that
                // matches also guarantees a non-empty confirmation.
                if(!TextUtils.isEmpty(etxt_yuanmima.getText()) && !TextUtils.isEmpty(etxt_gaimima.getText())
                        && etxt_gaimima.getText().toString().equals(etxt_querenmima.getText().toString())){
                    xiugaimima();
                }else{
                    Toast.makeText(P_ReviesePasswordFirst_Activity.this,"错误提示",Toast.LENGTH_LONG).show();
                }

            }
        });
        changeTitle("修改密码");
    }

    private void xiugaimima() {
        // A new dialog is made on every submit and stored in the field, because the handler
        // dismisses whatever pd_xiugaimima points to when the reply arrives.
        pd_xiugaimima = new ProgressDialog(this);
        pd_xiugaimima.setMessage("获取数据中...");
        pd_xiugaimima.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", sp.getString("id", ""));
                    params.put("pwd", etxt_gaimima.getText().toString().trim());
                    params.put("opwd", etxt_yuanmima.getText().toString().trim());
                    params.put("role", sp.getString("role","0"));

                    // This is a blocking network call, so it must stay on this worker thread and
                    // off the main thread.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.changePwd, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_xiugaimima.sendEmptyMessage(1);
                    } else {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        // Any msgcode other than "1" is reported with the server's msg text. A
                        // reply without msgcode makes equals throw, which ends in the catch below.
                        if (job.getString("msgcode").equals("1")) {
                            handler_xiugaimima.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler_xiugaimima.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON parse failure, is reported as code 2 with
                    // the local error string.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_xiugaimima.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created at field initialisation on the main thread, so handleMessage runs there and can
     * touch views.
     */
    Handler handler_xiugaimima = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_xiugaimima.isShowing()) {
                pd_xiugaimima.dismiss();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(P_ReviesePasswordFirst_Activity.this, "修改成功！", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(P_ReviesePasswordFirst_Activity.this, P_ReviesePasswordEnd_Activity.class));
                    // Finishing the form means the back button from the end screen does not return
                    // to it.
                    finish();
                    break;
                case 1:
                    PromptManager.showToast(P_ReviesePasswordFirst_Activity.this,
                            R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(P_ReviesePasswordFirst_Activity.this,
                            (String) msg.obj);
                    break;
            }
        }
    };
}
