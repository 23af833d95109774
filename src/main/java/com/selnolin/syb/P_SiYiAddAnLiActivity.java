/*
 * Lets the user pick up to three gallery images and publish them as one case. Each pick returns
 * through onActivityResult, which decodes a downsampled bitmap with readImage. It shows the bitmap
 * in the next free thumbnail and appends it to bitmaps. Publishing runs addAnLi, which encodes
 * every bitmap on a worker thread and posts them with the user id. The parsed DuanxinM outcome
 * goes to handler_add on the main thread. pickImage, readImage and toBase64 are static so that
 * P_SiYi_AddShiPinActivity can reuse them.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selnolin.domain.DuanxinM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加案例: up to 3 images from the gallery, shown as thumbnails and posted as Base64 JPEG
 * (logo1..logo3) to HttpIp.Add_ANLi. P_Image_list_Activity opens it as
 * com.king.photo.activity.SiYiAddAnLiActivity, a subclass of this one.
 */
public class P_SiYiAddAnLiActivity extends P_Base_Activity {
    /**
     * Ties the gallery request to its result; onActivityResult ignores any other request code.
     */
    private final static int IMAGE_REQUEST_CODE = 1;
    private SharedPreferences sp;
    /**
     * Slots fill in order, slot i always showing bitmaps.get(i).
     */
    private ImageView[] img_anli = new ImageView[3];
    /**
     * The order in this list sets both which thumbnail shows an image and which logo number it
     * uploads under.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ProgressDialog pd_add;
    private DuanxinM addData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p__si_yi_add_an_li);
        changeTitle("添加案例");
        init();

    }

    private void init() {
        sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        img_anli[0] = (ImageView) findViewById(R.id.img_1);
        img_anli[1] = (ImageView) findViewById(R.id.img_2);
        img_anli[2] = (ImageView) findViewById(R.id.img_3);
        Button btn_AddImage = (Button) findViewById(R.id.btn_AddImage);
        btn_AddImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked here so the gallery is not opened when all three slots are full;
                // onActivityResult checks again.
                if (bitmaps.size() >= 3) {
                    PromptManager.showToast(P_SiYiAddAnLiActivity.this, "最多选择3张图片");
                    return;
                }
                pickImage(P_SiYiAddAnLiActivity.this, IMAGE_REQUEST_CODE);
            }
        });
        Button btn_fabuanli = (Button) findViewById(R.id.btn_fabuanli);
        btn_fabuanli.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Publishing with no image is refused locally, so every request carries at least
                // logo1.
                if (bitmaps.isEmpty()) {
                    PromptManager.showToast(P_SiYiAddAnLiActivity.this, "请选择图片");
                    return;
                }
                addAnLi();
            }
        });
    }

    /** Opens the gallery for one image; the Uri comes back in onActivityResult. */
    public static void pickImage(android.app.Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Reads the picked image, sampled down so its longer side stays near 800 pixels. */
    public static Bitmap readImage(Context context, Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int size = 1;
            // Doubles the sample size while halving once more would still leave the longer side at
            // 800 or more. Example: 3000x2000 gives 3000/2=1500, so size becomes 2; then
            // 3000/4=750 stops the loop and the image decodes at 1500x1000. An image under 1600
            // pixels on its longer side keeps size 1 and decodes at full size.
            while (Math.max(opts.outWidth, opts.outHeight) / (size * 2) >= 800) {
                size *= 2;
            }
            // A fresh Options object leaves inJustDecodeBounds false, so this second pass decodes
            // pixels; the stream is reopened because the first one was closed after the bounds
            // pass.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = size;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as a Uri that cannot be opened, returns null, and the caller shows
            // 图片读取失败.
            return null;
        }
    }

    /** JPEG at quality 60, Base64 encoded, as P_SettingData_Activity sends its logo. */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        // Base64.DEFAULT wraps the encoded text with line breaks every 76 characters, and it is
        // sent in that form.
        return new String(Base64.encode(stream.toByteArray(), Base64.DEFAULT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The size below 3 check stops a result from writing past img_anli[2].
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null
                && data.getData() != null && bitmaps.size() < 3) {
            Bitmap bitmap = readImage(this, data.getData());
            if (bitmap == null) {
                PromptManager.showToast(this, "图片读取失败");
                return;
            }
            // bitmaps.size() before the add is the next free slot: the first pick lands in img_1,
            // the third in img_3.
            img_anli[bitmaps.size()].setImageBitmap(bitmap);
            bitmaps.add(bitmap);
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
                PromptManager.showToast(P_SiYiAddAnLiActivity.this, "发布成功");
                finish();
                break;
            case 1:
                PromptManager.showToast(P_SiYiAddAnLiActivity.this, R.string.FAIL);
                break;
            case 2:
                PromptManager.showToast(P_SiYiAddAnLiActivity.this, (String) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    private void addAnLi() {
        pd_add = new ProgressDialog(this);
        pd_add.setMessage("上传中...");
        pd_add.show();
        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("uid", sp.getString("id", ""));
                    for (int i = 0; i < bitmaps.size(); i++) {
                        // Keys follow pick order: with two images the params hold logo1 and logo2
                        // and no logo3.
                        params.put("logo" + (i + 1), toBase64(bitmaps.get(i)));
                    }
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.Add_ANLi, params);
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_add.sendEmptyMessage(1);
                    } else {
                        Gson gson = new Gson();
                        addData = gson.fromJson(jsonStr, DuanxinM.class);
                        // Only msgcode "1" counts as published; other codes show the server's msg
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
