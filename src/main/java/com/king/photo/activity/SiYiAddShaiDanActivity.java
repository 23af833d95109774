/*
 * Lets a user post text with up to three gallery photos, and closes the screen when the server
 * accepts the post. The add button opens the picker through P_SiYiAddAnLiActivity.pickImage.
 * onActivityResult then reads the chosen image with readImage, appends it to bitmaps and shows it
 * in the next free ImageView. The publish button checks the text and calls addShaiDan, which posts
 * on a worker thread. The thread reports to handler_add with what 0 (accepted), 1 (blank reply) or
 * 2 (message text), and the handler closes the progress dialog and acts on the main thread.
 */
package com.king.photo.activity;

import android.app.ProgressDialog;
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
import com.selnolin.share.Params;
import com.selnolin.syb.P_Base_Activity;
import com.selnolin.syb.P_SiYiAddAnLiActivity;
import com.selnolin.syb.R;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布晒单: text and up to 3 photos from the gallery, posted to HttpIp.Add_ShaiDan (photos as
 * Base64 JPEG in logo1..logo3). On success Params.ShaiDanTemp = 1 makes Fragment_ShaiDan reload
 * from page 1 when it resumes.
 */
public class SiYiAddShaiDanActivity extends P_Base_Activity {
	/**
	 * Passed to pickImage and matched in onActivityResult; if the two uses differ, picked images
	 * are ignored.
	 */
	private final static int IMAGE_REQUEST_CODE = 1;
	private SharedPreferences sp;
	private EditText et_content;
	private ImageView[] img_shaidan = new ImageView[3];
	/**
	 * bitmaps.size() is both the photo count and the index of the next empty ImageView, so
	 * img_shaidan[i] shows bitmaps.get(i); the size must stay below 3 before any add.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ProgressDialog pd_add;
	private DuanxinM addData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaidan);
		changeTitle("发布晒单");
		sp = getSharedPreferences("info", MODE_PRIVATE);
		et_content = (EditText) findViewById(R.id.et_content);
		img_shaidan[0] = (ImageView) findViewById(R.id.img_1);
		img_shaidan[1] = (ImageView) findViewById(R.id.img_2);
		img_shaidan[2] = (ImageView) findViewById(R.id.img_3);
		Button btn_AddImage = (Button) findViewById(R.id.btn_AddImage);
		btn_AddImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked here so the user is told before the picker opens; onActivityResult
				// checks the count again.
				if (bitmaps.size() >= 3) {
					PromptManager.showToast(SiYiAddShaiDanActivity.this, "最多选择3张图片");
					return;
				}
				P_SiYiAddAnLiActivity.pickImage(SiYiAddShaiDanActivity.this, IMAGE_REQUEST_CODE);
			}
		});
		Button btn_lijifabu = (Button) findViewById(R.id.btn_lijifabu);
		btn_lijifabu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the trimmed text is required; nothing checks bitmaps here, so a post with
				// no photos is sent.
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					PromptManager.showToast(SiYiAddShaiDanActivity.this, "请输入晒单内容");
					return;
				}
				addShaiDan(et_content.getText().toString().trim());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Skips cancelled picks, other request codes, results without a Uri and any result
		// arriving once three photos are held, which keeps the index below in 0..2.
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getData() != null && bitmaps.size() < 3) {
			Bitmap bitmap = P_SiYiAddAnLiActivity.readImage(this, data.getData());
			if (bitmap == null) {
				PromptManager.showToast(this, "图片读取失败");
				return;
			}
			// The slot is chosen before the add. Example: with one photo held, size is 1, so the
			// new image goes to img_shaidan[1] and becomes bitmaps.get(1).
			img_shaidan[bitmaps.size()].setImageBitmap(bitmap);
			bitmaps.add(bitmap);
		}
	}

	/**
	 * Built while the activity is constructed, so messages sent from the worker thread are handled
	 * on that thread's looper, where views and dialogs may be touched.
	 */
	Handler handler_add = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pd_add is assigned in addShaiDan before the thread starts, so it is set for every
			// message sent from there.
			if (pd_add.isShowing()) {
				pd_add.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(SiYiAddShaiDanActivity.this, "发布成功");
				// Set before finish() so the flag is already in place when the earlier screen
				// resumes.
				Params.ShaiDanTemp = 1;
				finish();
				break;
			case 1:
				PromptManager.showToast(SiYiAddShaiDanActivity.this, R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(SiYiAddShaiDanActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the dialog, then builds the form on a new thread. uid comes from the "info"
	 * preferences and falls back to an empty string. A blank reply sends 1, a reply with msgcode
	 * "1" sends 0, and any other reply sends 2 with the server's msg.
	 */
	private void addShaiDan(final String content) {
		pd_add = new ProgressDialog(this);
		pd_add.setMessage("发布中...");
		pd_add.show();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", sp.getString("id", ""));
					params.put("content", content);
					// Keys are numbered from 1 per held photo. Example: two photos give logo1 and
					// logo2, and no logo3 key is sent.
					for (int i = 0; i < bitmaps.size(); i++) {
						params.put("logo" + (i + 1), P_SiYiAddAnLiActivity.toBase64(bitmaps.get(i)));
					}
					String jsonStr = NetUtils.sendByClientPost(HttpIp.Add_ShaiDan, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_add.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						addData = gson.fromJson(jsonStr, DuanxinM.class);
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
					// Network, encoding and Gson failures, and a reply with no msgcode, all end
					// here, so the dialog is still closed by the handler.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_add.sendMessage(msg);
				}
			}
		}.start();
	}
}
