/*
 * Uploads a video entry made of one cover image and a link. Tapping the image view opens the
 * gallery through P_SiYiAddAnLiActivity.pickImage. The result is decoded with readImage from that
 * class, kept in cover and shown in place. Submit checks that both parts are present, then
 * addShiPin encodes cover and posts it with the user id and link on a worker thread. handler_add
 * reports the parsed DuanxinM outcome on the main thread.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selnolin.domain.DuanxinM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.HashMap;

/**
 * 添加视频: a cover image from the gallery and the video's link, posted to HttpIp.Add_ShiPin
 * (img as Base64 JPEG). P_Video_ListActivity and P_JingxuanVieso_Activity open it as
 * SiYiAddshipinActivity, a subclass of this one.
 */
public class P_SiYi_AddShiPinActivity extends P_Base_Activity {
    /**
     * Matched in onActivityResult; results for any other request code are ignored.
     */
    private final static int IMAGE_REQUEST_CODE = 1;
    private SharedPreferences sp;
    private ImageView img_AddImage;
    private EditText et_content;
    /**
     * Null until a pick decodes, and replaced by each later successful pick; submit refuses while
     * it is null.
     */
    private Bitmap cover;
    private ProgressDialog pd_add;
    private DuanxinM addData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__si_yi__add_shi_pin);
        changeTitle("添加视频");
        init();
    }

    private void init() {
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        img_AddImage = (ImageView) findViewById(R.id.img_AddImage);
        et_content = (EditText) findViewById(R.id.et_content);
        img_AddImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                P_SiYiAddAnLiActivity.pickImage(P_SiYi_AddShiPinActivity.this, IMAGE_REQUEST_CODE);
            }
        });
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cover is checked before the link, so when both are missing only the cover
                // prompt shows.
                if (cover == null) {
                    PromptManager.showToast(P_SiYi_AddShiPinActivity.this, "请选择封面图片");
                    return;
                }
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    PromptManager.showToast(P_SiYi_AddShiPinActivity.this, "请输入视频链接");
                    return;
                }
                // The trimmed link is passed as a final parameter, so the thread uses the text as
                // it was at the moment of the tap.
                addShiPin(et_content.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the case screen, there is no count limit here; each successful pick replaces the
        // current cover.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            Bitmap bitmap = P_SiYiAddAnLiActivity.readImage(this, data.getData());
            // A failed decode leaves any earlier cover and its preview unchanged.
            if (bitmap == null) {
                PromptManager.showToast(this, "图片读取失败");
                return;
            }
            cover = bitmap;
            img_AddImage.setImageBitmap(bitmap);
        }
    }

    Handler handler_add = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the switch, so it is dismissed whatever the outcome.
            if (pd_add.isShowing()) {
                pd_add.dismiss();
            }
            switch (msg.what) {
            case 0:
                PromptManager.showToast(P_SiYi_AddShiPinActivity.this, "上传成功");
                finish();
                break;
            case 1:
                PromptManager.showToast(P_SiYi_AddShiPinActivity.this, R.string.FAIL);
                break;
            case 2:
                PromptManager.showToast(P_SiYi_AddShiPinActivity.this, (String) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    private void addShiPin(final String link) {
        pd_add = new ProgressDialog(this);
        pd_add.setMessage("上传中...");
        pd_add.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    // JPEG compression and Base64 encoding run on this worker thread rather than
                    // on the main thread.
                    params.put("img", P_SiYiAddAnLiActivity.toBase64(cover));
                    params.put("link", link);
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Add_ShiPin, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_add.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        addData = gson.fromJson(jsonStr, DuanxinM.class);
                        // Only msgcode "1" counts as uploaded; other codes show the server's msg
                        // and keep the screen open.
                        if (addData.getMsgcode().equals("1")) {
                            handler_add.sendEmptyMessage(0);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = addData.getMsg();
                            handler_add.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // Encoding, network and parse failures all end here and show the local error
                    // text.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = getString(R.string.Local_EXCE);
                    handler_add.sendMessage(msg);
                }
            }
        }.start();
    }

}
