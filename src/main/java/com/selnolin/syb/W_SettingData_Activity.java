/*
 * Profile screen that shows the account's company details and logo, lets the user replace the logo
 * through the gallery or the camera plus a crop step, and opens a separate editor for each field.
 * Every onResume calls reinfo, which posts the stored "id", parses the reply into hReinfoM and
 * fills the text views through handler_reinfo; onTouch refuses to open any editor until that
 * parsed reply exists. Logo changes run ShowPickDialog, then onActivityResult request 1 or 2,
 * startPhotoZoom, request 3, setPicToView and savelogo, whose handler stores the returned logo and
 * reloads the image. All three network handlers share the codes 0 success, 1 empty reply, 2
 * message text.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.HReinfoM;
import com.selnolin.domain.SiYi_XiugaiInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class W_SettingData_Activity extends W_Base_Activity implements
		View.OnTouchListener {

	private LinearLayout line_lianxidianhua__vv, line_youxiang__vv,
			line_lianxiren__vv, line_gongsidizhi__vv, line_gongsimingcheng__vv;
	private AsyncImageLoader asyncImageLoader;
	private CircularImage person_center_top_image;
	private TextView txt_lianxidianhua__vv, txt_lianxiyouxiang__vv,
			txt_lianxiren__vv, txt_gongsidizhi__vv, txt_gongsimingcheng__vv,
			txt_shoujihao_p__v;
	private SharedPreferences sp;
	private String logoPath = "";
	/**
	 * Stays null until a reinfo reply has been parsed; onTouch checks it before reading any field.
	 */
	private HReinfoM hReinfoM;
	private ProgressDialog pd_reinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_settingdata);
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		// init assigns the views, so it must run before the listeners below are attached to them.
		init();
		person_center_top_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowPickDialog();
			}
		});
		line_lianxidianhua__vv.setOnTouchListener(this);
		line_youxiang__vv.setOnTouchListener(this);
		line_lianxiren__vv.setOnTouchListener(this);
		line_gongsidizhi__vv.setOnTouchListener(this);
		line_gongsimingcheng__vv.setOnTouchListener(this);

		changeTitle("编辑资料");
	}

	public void init() {
		person_center_top_image = (CircularImage) findViewById(R.id.person_center_top_image);
		line_lianxidianhua__vv = (LinearLayout) findViewById(R.id.line_lianxidianhua__vv);
		line_youxiang__vv = (LinearLayout) findViewById(R.id.line_youxiang__vv);
		line_lianxiren__vv = (LinearLayout) findViewById(R.id.line_lianxiren__vv);
		line_gongsidizhi__vv = (LinearLayout) findViewById(R.id.line_gongsidizhi__vv);
		line_gongsimingcheng__vv = (LinearLayout) findViewById(R.id.line_gongsimingcheng__vv);
		txt_gongsimingcheng__vv = (TextView) findViewById(R.id.txt_gongsimingcheng__vv);
		txt_gongsidizhi__vv = (TextView) findViewById(R.id.txt_gongsidizhi__vv);
		txt_lianxiren__vv = (TextView) findViewById(R.id.txt_lianxiren__vv);
		txt_lianxidianhua__vv = (TextView) findViewById(R.id.txt_lianxidianhua__vv);
		txt_lianxiyouxiang__vv = (TextView) findViewById(R.id.txt_lianxiyouxiang__vv);
		txt_shoujihao_p__v = (TextView) findViewById(R.id.txt_shoujihao_p__v);

		// The first image comes from the cached "logo" preference, so a picture can appear before
		// the server reply arrives.
		if (sp.getString("logo", "").contains("http://")) {
			logoPath = sp.getString("logo", "");
		} else {
			logoPath = HttpIp.Img_Path + sp.getString("logo", "");
		}
		asyncImageLoader.downloadImage(logoPath,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// A null bitmap from a failed download falls back to the launcher icon, so
						// the avatar is never left blank.
						if (bitmap == null) {
							person_center_top_image
									.setImageResource(R.drawable.ic_launcher);
						} else {
							person_center_top_image.setImageBitmap(bitmap);
						}
					}
				});
	}

	/**
	 * Fetches the profile on a worker thread and hands the parsed reply to handler_reinfo through
	 * the shared hReinfoM field.
	 */
	private void reinfo() {
		pd_reinfo = new ProgressDialog(this);
		pd_reinfo.setMessage("获取数据中...");
		pd_reinfo.show();

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// With no stored id the request sends "1".
					params.put("id", sp.getString("id", "1"));
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.SiYi_reinfo, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_reinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						hReinfoM = gson.fromJson(jsonStr, HReinfoM.class);
						// Only msgcode "1" fills the views; other codes show the server's msg, and
						// exceptions show the local error string.
						if (hReinfoM.getMsgcode().equals("1")) {
							handler_reinfo.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = hReinfoM.getMsg();
							handler_reinfo.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_reinfo.sendMessage(msg);
				}
			}
		}.start();
	}

	Handler handler_reinfo = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// pd_reinfo is always assigned before the thread starts, so it exists when the reply
			// arrives.
			if (pd_reinfo.isShowing()) {
				pd_reinfo.dismiss();
			}
			switch (msg.what) {
			case 0:

				txt_gongsimingcheng__vv.setText(hReinfoM.getData()
						.getCompanyname());
				txt_gongsidizhi__vv.setText(hReinfoM.getData()
						.getCompanyaddress());
				txt_lianxiren__vv.setText(hReinfoM.getData().getLianxiren());
				txt_lianxidianhua__vv.setText(hReinfoM.getData().getTel());
				txt_lianxiyouxiang__vv.setText(hReinfoM.getData().getEmail());
				// The phone number comes from local preferences, not from the reply.
				txt_shoujihao_p__v.setText(sp.getString("zhanghao", ""));
				if (hReinfoM.getData().getLogo().contains("http://")) {
					logoPath = sp.getString("logo", "");
				} else {
					logoPath = HttpIp.Img_Path + hReinfoM.getData().getLogo();
				}
				asyncImageLoader.downloadImage(logoPath,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap == null) {
									person_center_top_image
											.setImageResource(R.drawable.ic_launcher);
								} else {
									person_center_top_image
											.setImageBitmap(bitmap);
								}
							}
						});
				break;
			case 1:
				PromptManager.showToast(W_SettingData_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_SettingData_Activity.this,
						(String) msg.obj);
				break;
			}
		}
	};

	// *******************************修改logo*******************************************************
	private ProgressDialog pd_logo;
	/**
	 * Base64 text of the cropped JPEG; setPicToView writes it and the savelogo thread reads it.
	 */
	private String imgStr = "";
	String str_img = "";
	private Bitmap photo;
	private SiYi_XiugaiInfo siyi_logo;

	/**
	 * The negative button opens the gallery as request 1; the positive button starts the camera as
	 * request 2, writing to a fixed file on external storage.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择...")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// With EXTRA_OUTPUT the camera writes the picture to the file
								// instead of returning it, which is why request 2 reads the file
								// rather than the result intent.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"dazhanhead.jpg")));
								startActivityForResult(intent, 2);
							}
						}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A gallery result is cropped only when it carries data.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// The camera result is checked by resultCode alone, since the image sits in the file
			// and not in the intent.
			if (resultCode == RESULT_OK) {
				File photoFile = new File(Environment.getExternalStorageDirectory()
						+ "/dazhanhead.jpg");
				startPhotoZoom(Uri.fromFile(photoFile));
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
	}

	/**
	 * Asks for a 1:1 crop scaled to 150 by 150 with return-data set, so request 3 gets the bitmap
	 * in the "data" extra rather than as a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// Nothing is uploaded unless both the extras and the "data" bitmap are present.
		if (extras != null && extras.getParcelable("data") != null) {

			photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is JPEG-encoded at quality 60, then Base64.DEFAULT, which also breaks the
			// text into lines, turns the bytes into the string sent as "logo".
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] jpegBytes = stream.toByteArray();
			imgStr = new String(Base64.encode(jpegBytes, Base64.DEFAULT));
			savelogo();
		}
	}

	/**
	 * Posts to the same endpoint as reinfo, adding the "logo" parameter; a missing stored id sends
	 * an empty string here.
	 */
	private void savelogo() {
		pd_logo = new ProgressDialog(this);
		pd_logo.setMessage("修改中...");
		pd_logo.show();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					params.put("logo", imgStr);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.SiYi_reinfo, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_logo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_logo = gson
								.fromJson(jsonStr, SiYi_XiugaiInfo.class);
						if (siyi_logo.getMsgcode().equals("1")) {
							handler_logo.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siyi_logo.getMsg();
							handler_logo.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_logo.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * On success the returned logo is saved, the URL rebuilt with the same http rule and the
	 * avatar reloaded; codes 1 and 2 only show a toast.
	 */
	Handler handler_logo = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (pd_logo.isShowing()) {
				pd_logo.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(W_SettingData_Activity.this, "修改成功");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("logo", siyi_logo.getData().getLogo());
				// commit writes the new value before the reads below, so the rebuilt path uses the
				// uploaded logo.
				editor.commit();

				if (sp.getString("logo", "").contains("http://")) {
					logoPath = sp.getString("logo", "");
				} else {
					logoPath = HttpIp.Img_Path + sp.getString("logo", "");
				}
				asyncImageLoader.downloadImage(logoPath,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap == null) {
									person_center_top_image
											.setImageResource(R.drawable.ic_launcher);
								} else {
									person_center_top_image
											.setImageBitmap(bitmap);
								}
							}
						});

				break;
			case 1:
				PromptManager.showToast(W_SettingData_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(W_SettingData_Activity.this,
						(String) msg.obj);
				break;
			}
		}
	};

	// *******************************修改logo*******************************************************

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.getBackground().setAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			view.getBackground().setAlpha(255);
			// Without a parsed reply there is nothing to prefill, so release shows a toast and no
			// editor opens.
			if (hReinfoM == null || hReinfoM.getData() == null) {
				PromptManager
						.showToast(getApplicationContext(), "无数据");
				return false;
			}
			Intent intent = null;
			switch (view.getId()) {

			case R.id.line_gongsimingcheng__vv:
				intent = new Intent(W_SettingData_Activity.this,
						W_Regongsimingcheng.class);
				intent.putExtra("name", hReinfoM.getData().getCompanyname());
				break;
			case R.id.line_gongsidizhi__vv:
				intent = new Intent(W_SettingData_Activity.this,
						W_Regongsidizhi.class);
				intent.putExtra("name", hReinfoM.getData().getCompanyaddress());
				break;
			case R.id.line_lianxiren__vv:
				intent = new Intent(W_SettingData_Activity.this,
						W_Relianxiren.class);
				intent.putExtra("name", hReinfoM.getData().getLianxiren());
				break;
			case R.id.line_lianxidianhua__vv:
				intent = new Intent(W_SettingData_Activity.this,
						W_Relianxidianhua.class);
				intent.putExtra("name", hReinfoM.getData().getTel());
				break;
			case R.id.line_youxiang__vv:
				intent = new Intent(W_SettingData_Activity.this,
						W_Relianxiyouxiang.class);
				intent.putExtra("name", hReinfoM.getData().getEmail());
				break;
			}
			// A view not matched above leaves intent null, and nothing is started.
			if (intent != null)
				startActivity(intent);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume shows values changed in the field editors on return, and also
		// covers the first start after onCreate.
		reinfo();
	}
}
