/*
 * Shows one refund record and then the order it belongs to, using two chained lookups on worker
 * threads that both report through handler_tuikuan. tuikuaninfo runs on every onResume: it fetches
 * the refund by the oid extra into a Gson model, and on success the handler shows the amount and
 * status icon and starts getInfo. getInfo sends the record's order id and the stored role, copies
 * the order fields into plain strings, and posts code 100 so the handler fills the remaining
 * views. The role kept under "role" in the "info" SharedPreferences picks the name label, and "1"
 * hides the next button. The next button passes account, name, amount and id to the confirmation
 * screen.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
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
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 退款详情
 */
public class W_RefundApply_Activity extends W_Base_Activity {
    private TextView tv_name, tv_address, tv_date, tv_state,
            tv_monry, tv_monry2, tv_tel,tv_tag;
    private Button btn_Next;
    /**
     * Only tuikuaninfo shows this dialog; getInfo has none of its own, so its messages find the
     * dialog already dismissed and skip the isShowing branch.
     */
    private ProgressDialog pd_tuikuan;
    /**
     * Written by the tuikuaninfo worker thread, then read by handler_tuikuan, both click listeners
     * and getInfo; it stays null until the first reply has been parsed.
     */
    private HtuikuaninfoM tuikuaninfo;
    private SharedPreferences sp;
    private ImageView img_statu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w_refund_adapter);
        changeTitle("退款详情");
        sp = getSharedPreferences("info", MODE_PRIVATE);
        ini();
        tv_tag=(TextView)findViewById(R.id.tv_tag);
        // With no role stored, the default "0" gives the first label; any other stored value, "1"
        // included, gives the second.
        if (sp.getString("role", "0").equals("0")) {
            tv_tag.setText("婚庆公司：");
        } else {
            tv_tag.setText("司仪姓名：");
        }
    }

    /**
     * Loading here instead of in onCreate fetches the record again, with a new dialog, each time
     * the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tuikuaninfo();
    }

    public void ini() {
        img_statu = (ImageView) findViewById(R.id.img_statu);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_monry = (TextView) findViewById(R.id.tv_monry);
        tv_monry2 = (TextView) findViewById(R.id.tv_monry2);
        tv_monry2.setTextColor(getResources().getColor(R.color.Title_red));
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tuikuaninfo == null || tuikuaninfo.getData() == null)
                    return;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + tuikuaninfo.getData().getUtel()));
                // 拨打电话
                startActivity(intent);
            }
        });
        btn_Next = (Button) findViewById(R.id.btn_Next);
        btn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to hand on until the refund lookup has answered.
                if (tuikuaninfo == null || tuikuaninfo.getData() == null)
                    return;
                Intent intent = new Intent(W_RefundApply_Activity.this,
                        QueRenTuiKuanActivity.class);
                intent.putExtra("zh", tuikuaninfo.getData().getZhanghao());
                intent.putExtra("name", tuikuaninfo.getData().getUname());
                intent.putExtra("monry", tuikuaninfo.getData().getMoney());
                // id carries this screen's oid extra, not the order id from the refund record that
                // getInfo uses.
                intent.putExtra("id", getIntent().getStringExtra("oid"));
                startActivity(intent);
            }
        });
        // Role "1" never sees the button; for other roles it is hidden later only when the loaded
        // status is not "0".
        if (sp.getString("role", "0").equals("1")) {
            btn_Next.setVisibility(View.GONE);
        }

    }

    private void tuikuaninfo() {
        pd_tuikuan = new ProgressDialog(this);
        pd_tuikuan.setMessage("获取数据中...");
        pd_tuikuan.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    // The refund lookup sends the extra under the key id, whereas getInfo sends
                    // its order id under oid.
                    params.put("id", getIntent().getStringExtra("oid"));

                    String jsonStr = NetUtils.sendByGet(
                            HttpIp.SiYi_tuikuaninfo, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_tuikuan.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        tuikuaninfo = gson.fromJson(jsonStr,
                                HtuikuaninfoM.class);
                        // Only msgcode "1" counts as success; any other code sends code 2 with the
                        // server's msg.
                        if (tuikuaninfo.getMsgcode().equals("1")) {
                            handler_tuikuan.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = tuikuaninfo.getMsg();
                            handler_tuikuan.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_tuikuan.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Bound to the main looper because it is created with the activity on the main thread. Codes 0
     * to 2 come from both lookups, and 100 only from getInfo.
     */
    Handler handler_tuikuan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pd_tuikuan.isShowing())
                pd_tuikuan.dismiss();
            switch (msg.what) {
                case 0:
                    tv_monry2
                            .setText("￥" + tuikuaninfo.getData().getMoney());
                    // Status "0" keeps the pending icon and the button; any other status shows the
                    // done icon and hides the button.
                    if (tuikuaninfo.getData().getStatus().equals("0")) {
                        img_statu.setImageResource(R.drawable.daituikuan_img);
                    } else {
                        img_statu.setImageResource(R.drawable.wc_img);
                        btn_Next.setVisibility(View.GONE);
                    }
                    // getInfo is chained here so it runs only once tuikuaninfo holds data, since
                    // it needs getOrderid from that record.
                    getInfo();
                    break;
                case 1:
                    PromptManager.showToast(W_RefundApply_Activity.this,
                            R.string.FAIL);
                    break;
                case 2:
                    PromptManager.showToast(W_RefundApply_Activity.this,
                            (String) msg.obj);
                    break;
                // By the time this code is handled, the getInfo thread has already written the
                // string fields below.
                case 100:
                    tv_address.setText(address);
                    tv_name.setText(name);
                    tv_date.setText(hldate);
                    if (date.equals("0")) {
                        tv_state.setText("中午");
                    } else if (date.equals("1")) {
                        tv_state.setText("晚上");
                    } else {
                        tv_state.setText("全天");
                    }
                    // Both amounts get the ￥ prefix.
                    tv_monry.setText("￥" + monry);
                    tv_tel.setText(tel);
                    break;
            }
        }
    };

    /**
     * Filled by the getInfo worker thread before it posts code 100; address and monry start as
     * empty strings and the others as null.
     */
    private String address = "", monry = "", tel, date, hldate,name;

    private void getInfo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("oid", tuikuaninfo
                            .getData().getOrderid());
                    // With no stored role this sends an empty string, not the "0" default used
                    // elsewhere in this class.
                    params.put("type", sp.getString("role", ""));

                    String jsonStr = NetUtils.sendByGet(
                            HttpIp.SiYi_yiyuyueinfo, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_tuikuan.sendEmptyMessage(1);
                    } else if ("1".equals(JSONObject.parseObject(jsonStr).getString("msgcode"))) {
                        JSONObject job = JSONObject.parseObject(jsonStr);
                        JSONObject jobData = job.getJSONObject("data");
                        address = jobData.getString("address");
                        monry = jobData.getString("price");
                        tel = jobData.getString("tel");
                        date = jobData.getString("date");
                        hldate = jobData.getString("hldate");
                        name = jobData.getString("name");
                        handler_tuikuan.sendEmptyMessage(100);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        // Each branch parses the reply again; the msg field is what the toast
                        // shows.
                        msg.obj = JSONObject.parseObject(jsonStr).getString("msg");
                        handler_tuikuan.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_tuikuan.sendMessage(msg);
                }
            }
        }.start();
    }
}
