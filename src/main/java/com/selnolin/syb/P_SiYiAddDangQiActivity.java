/*
 * Creates a 档期 for the date passed in the "date" extra. The user picks a city through
 * SelectShengShiActivity, whose result fills shiId and the address label. The user also types a
 * detailed address and a note, and chooses a period with three radio buttons, some of which are
 * disabled from Params.DataInfo before any choice. save sends everything as a GET to
 * HttpIp.Add_MyDate on a worker thread and reads msgcode with fastjson. handler_save then reports
 * the outcome on the main thread.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.domain.LoginM;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

public class P_SiYiAddDangQiActivity extends P_Base_Activity_Two {

    private LinearLayout lay_address;
    private TextView tv_address;
    private EditText et_addressdetail, et_msg;
    private TextView tv_date;
    private RadioButton rb_shang, rb_xia, rb_all;
    private Button btn_wancheng;
    private LoginM logonData;
    private SharedPreferences sp;
    private ProgressDialog pd_save;
    /**
     * Starts empty and is set only by a city result, so saving before picking a city sends an
     * empty shiid.
     */
    private String shiId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__si_yi_add_dang_qi);
        sp = getSharedPreferences("info", MODE_PRIVATE);
        changeTitle("新建档期");
        init();
    }

    private void init() {
        lay_address = (LinearLayout) findViewById(R.id.lay_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_addressdetail = (EditText) findViewById(R.id.et_addressdetail);
        tv_date = (TextView) findViewById(R.id.tv_date);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_shang = (RadioButton) findViewById(R.id.rb_shang);

        rb_xia = (RadioButton) findViewById(R.id.rb_xia);
        et_msg = (EditText) findViewById(R.id.et_msg);
        // The date is shown as received and sent back unchanged as hldate.
        tv_date.setText(getIntent().getStringExtra("date"));
        btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
        btn_wancheng.setVisibility(View.VISIBLE);

        btn_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        lay_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(P_SiYiAddDangQiActivity.this, SelectShengShiActivity.class);
                // The city picker also receives the user id from the "info" store.
                intent.putExtra("id", sp.getString("id", ""));
                // 101 is the request code onActivityResult matches to read shiId and address.
                startActivityForResult(intent, 101);
            }
        });

        // 根据当天已有档期的状态禁用不可选的时段
        if (Params.DataInfo != null) {
            // Status "0" leaves only 下午 enabled, "1" leaves only 上午, and "2" leaves none; another
            // status, or no DataInfo at all, leaves all three enabled.
            if (Params.DataInfo.getStatus().equals("0")) {
                rb_all.setEnabled(false);
                rb_shang.setEnabled(false);
            }
            if (Params.DataInfo.getStatus().equals("1")) {
                rb_all.setEnabled(false);
                rb_xia.setEnabled(false);
            }
            if (Params.DataInfo.getStatus().equals("2")) {
                rb_all.setEnabled(false);
                rb_xia.setEnabled(false);
                rb_shang.setEnabled(false);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the presence of data is checked, not resultCode, so any returned intent updates the
        // address.
        if (data != null) {
            switch (requestCode) {
                case 101:
                    // shiId is kept for save, while the label shows only the address text.
                    shiId = data.getStringExtra("shiId");
                    tv_address.setText(data.getStringExtra("address"));
                    break;

                default:
                    break;
            }
        }

    }

    private void save() {
        pd_save = new ProgressDialog(this);
        pd_save.setMessage("保存中...");
        pd_save.show();

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("address", et_addressdetail.getText().toString().trim());
                    // 2: 全天, 0: 上午, 1: 下午
                    if (rb_all.isChecked()) {
                        // Checked in the order 全天, 上午, 下午; if none is checked, the request carries
                        // no "date" key at all.
                        params.put("date", 2);
                    } else if (rb_shang.isChecked()) {
                        params.put("date", 0);
                    } else if (rb_xia.isChecked()) {
                        params.put("date", 1);
                    }
                    params.put("hldate", tv_date.getText().toString().trim());
                    params.put("uid", sp.getString("id", ""));
                    params.put("beizhu", et_msg.getText().toString().trim());
                    params.put("shiid", shiId);
                    // This screen sends a GET, unlike the POST used by the edit screens.
                    String jsonStr = NetUtils.sendByGet(HttpIp.Add_MyDate, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_save.sendEmptyMessage(1);
                    } else {
                        // fastjson's getString returns null for a missing key, so a reply without
                        // msgcode throws on equals and ends in the catch below.
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        if (job.getString("msgcode").equals("1")) {
                            handler_save.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = job.getString("msg");
                            handler_save.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_save.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * what 2 shows the server's message or the local failure text.
     */
    Handler handler_save = new Handler() {
        public void handleMessage(Message msg) {
            // Cleared first, so the dialog is removed whatever the outcome, errors included.
            if (pd_save.isShowing()) pd_save.dismiss();

            switch (msg.what) {
                case 0:
                    PromptManager.showToast(P_SiYiAddDangQiActivity.this, "新建成功");
                    finish();
                    break;

                case 1:
                    PromptManager.showToast(P_SiYiAddDangQiActivity.this, R.string.FAIL);
                    break;

                case 2:
                    PromptManager.showToast(P_SiYiAddDangQiActivity.this, (String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };


}
