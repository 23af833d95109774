/*
 * Shows the signed-in user's profile for editing and lets them replace two pictures. On every
 * resume, getinfo posts the stored id to HttpIp.Siyi_reInfo on a worker thread, parses the JSON
 * with Gson, and sends an outcome code to handler_getinfo. That handler fills the text rows and
 * downloads the logo and head images on the main thread. Touching a row opens a per-field editor,
 * and each of those rows is seeded with the loaded value. Tapping either image runs the chain
 * picker or camera, then crop, then savelogo, then handler_logo, and the shared field flag decides
 * which image that whole chain targets. The SharedPreferences file "info" supplies the id and
 * account, and it receives the new image path after an upload succeeds.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.domain.SiYi_XiugaiInfo;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.AsyncImageLoader.ImageCallback;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class P_SettingData_Activity extends P_Base_Activity implements
		OnTouchListener {

	private TextView txt_name, txt_Necheng, txt_sex;
	private LinearLayout line_necheng, line_gerenjianjie, line_weixinhao,
			line_suozaidiqu;
	private String logoPath = "", headImgPath = "";
	private AsyncImageLoader asyncImageLoader;
	private CircularImage person_center_top_image;// 头像

	private TextView txt_weixinhao, txt_gerenjianjie, txt_phone;

	private LinearLayout line_servercity, line_jingpinanli,
			line_suoshugongsi, line_jingpinshipin, line_congyejingli,
			line_shanchangyuyan, line_Name, line_sex;

	private TextView txt_suoshugongsi, txt_shanchangyuyan, txt_congyejingli,
			txt_suozaidiqu;

	private ProgressDialog pd_Rinfo;

	private SiYi_XiugaiInfo siyi_Xinfo;
	private SharedPreferences sp;
	private ImageView img_xingxiang;

	/**
	 * Runs on the main thread with the outcome of getinfo. Code 0 means msgcode was "1" and
	 * siyi_Xinfo holds data. Code 1 means the response was empty. Code 2 carries either the
	 * server's msg or local exception text in obj. The progress dialog is dismissed first,
	 * whatever the outcome.
	 */
	Handler handler_getinfo = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_Rinfo.isShowing()) {
				pd_Rinfo.dismiss();
			}
			switch (msg.what) {
			case 0:

				// The phone row shows the locally stored account, not a field from the response.
				txt_phone.setText(sp.getString("zhanghao", ""));
				txt_name.setText(siyi_Xinfo.getData().getName());
				txt_Necheng.setText(siyi_Xinfo.getData().getNicheng());
				txt_gerenjianjie.setText(siyi_Xinfo.getData().getDesc());
				txt_weixinhao.setText(siyi_Xinfo.getData().getWeixin());
				txt_suozaidiqu.setText(siyi_Xinfo.getData().getCity());
				txt_suoshugongsi.setText(siyi_Xinfo.getData().getCompany());
				txt_shanchangyuyan.setText(siyi_Xinfo.getData().getLanguage());
				txt_congyejingli.setText(siyi_Xinfo.getData().getJob());
				txt_sex.setText(siyi_Xinfo.getData().getSex());
				if (siyi_Xinfo.getData().getLogo().contains("http://"))
					logoPath = siyi_Xinfo.getData().getLogo();
				else
					logoPath = HttpIp.Img_Path
							+ siyi_Xinfo.getData().getLogo();

				asyncImageLoader.downloadImage(logoPath,
						new ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								// A failed download leaves a null bitmap, and the launcher icon is
								// shown instead.
								if (bitmap == null)
									person_center_top_image
											.setImageResource(R.drawable.ic_launcher);
								else
									person_center_top_image
											.setImageBitmap(bitmap);
							}
						});

				// Same path rule as the logo. The result goes to img_xingxiang, not the round top
				// image.
				if (siyi_Xinfo.getData().getHeadImg().contains("http://"))
					headImgPath = siyi_Xinfo.getData().getHeadImg();
				else
					headImgPath = HttpIp.Img_Path
							+ siyi_Xinfo.getData().getHeadImg();

				asyncImageLoader.downloadImage(headImgPath,
						new ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap == null)
									img_xingxiang
											.setImageResource(R.drawable.ic_launcher);
								else
									img_xingxiang.setImageBitmap(bitmap);
							}
						});
				break;
			case 1:
				PromptManager.showToast(P_SettingData_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_SettingData_Activity.this,
						(String) msg.obj);
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup would return null.
		setContentView(R.layout.p_settingdata);
		// "id" and "zhanghao" are read from this file.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		changeTitle("编辑资料");
		asyncImageLoader = AsyncImageLoader
				.getInstance(P_SettingData_Activity.this);

		line_servercity = (LinearLayout) findViewById(R.id.Line_11Center_p);
		line_jingpinanli = (LinearLayout) findViewById(R.id.Line_NienCenter_p);

		txt_weixinhao = (TextView) findViewById(R.id.txt_weixinhao);
		txt_Necheng = (TextView) findViewById(R.id.txt_Necheng);
		txt_sex = (TextView) findViewById(R.id.txt_sex_p);
		txt_congyejingli = (TextView) findViewById(R.id.txt_congyejingli_p);
		txt_shanchangyuyan = (TextView) findViewById(R.id.txt_shanchangyuyan_p);
		txt_gerenjianjie = (TextView) findViewById(R.id.txt_gerenjianjie);
		txt_phone = (TextView) findViewById(R.id.txt_shoujihao_p);

		txt_suoshugongsi = (TextView) findViewById(R.id.txt_suoshugongsi_p);

		line_Name = (LinearLayout) findViewById(R.id.Line_TCenter_Name);
		line_necheng = (LinearLayout) findViewById(R.id.Line_FCenter_necheng);
		line_sex = (LinearLayout) findViewById(R.id.Line_FiveCenter_sex);
		txt_suozaidiqu = (TextView) findViewById(R.id.txt_suozaidiqu_P);
		txt_name = (TextView) findViewById(R.id.txt_Name_P);
		line_suoshugongsi = (LinearLayout) findViewById(R.id.Line_12Center_p);
		line_jingpinshipin = (LinearLayout) findViewById(R.id.Line_EightCenter);
		line_congyejingli =  (LinearLayout) findViewById(R.id.Line_13Center_jingli);
		line_shanchangyuyan = (LinearLayout) findViewById(R.id.Line_14Center_shanchang);
		line_gerenjianjie = (LinearLayout) findViewById(R.id.Line_SixCenter_geren);
		line_weixinhao = (LinearLayout) findViewById(R.id.Line_SevenCenter_weixin);
		line_suozaidiqu = (LinearLayout) findViewById(R.id.Line_TenCenter_suozai);

		// All twelve rows share this activity's onTouch, which tells them apart by view id.
		line_shanchangyuyan.setOnTouchListener(this);
		line_jingpinshipin.setOnTouchListener(this);
		line_congyejingli.setOnTouchListener(this);
		line_suoshugongsi.setOnTouchListener(this);
		line_suozaidiqu.setOnTouchListener(this);
		line_gerenjianjie.setOnTouchListener(this);
		line_necheng.setOnTouchListener(this);
		line_sex.setOnTouchListener(this);
		line_weixinhao.setOnTouchListener(this);
		line_Name.setOnTouchListener(this);
		line_jingpinanli.setOnTouchListener(this);
		line_servercity.setOnTouchListener(this);

		person_center_top_image = (CircularImage) findViewById(R.id.person_center_top_image);
		person_center_top_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag 0 marks the round top image as the target. It sets the 150 by 150 crop, the
				// "logo" upload key and the "logo" preference.
				flag = 0;
				ShowPickDialog();
			}
		});
		img_xingxiang = (ImageView) findViewById(R.id.img_xingxiang);
		img_xingxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag 1 marks img_xingxiang as the target. It sets the 300 by 150 crop and the
				// "HeadImg" key.
				flag = 1;
				ShowPickDialog();
			}
		});
	}

	/**
	 * Builds a fresh progress dialog on every call; handler_getinfo dismisses it. siyi_Xinfo is
	 * assigned on the worker thread before the success message is sent, so the handler reads the
	 * new object.
	 */
	private void getinfo() {
		pd_Rinfo = new ProgressDialog(this);
		pd_Rinfo.setMessage("获取数据中...");
		pd_Rinfo.show();
		new Thread() {
			public void run() {
				try {
				
					HashMap<String, Object> params = new HashMap<String, Object>();
					// With no stored id, an empty string is posted.
					params.put("id", sp.getString("id", ""));

					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.Siyi_reInfo, params);

					// A null or empty response counts as failure code 1.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_getinfo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_Xinfo = gson.fromJson(jsonStr,
								SiYi_XiugaiInfo.class);
						// A msgcode of "1" is the only success value. Any other code shows the
						// server's own msg.
						if (siyi_Xinfo.getMsgcode().equals("1"))
							handler_getinfo.sendEmptyMessage(0);
						else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siyi_Xinfo.getMsg();
							handler_getinfo.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					// Any exception, network or parse, is reported as code 2 with the local error
					// string. Code 2 is also what a missing msgcode produces, because equals on
					// null throws.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_getinfo.sendMessage(msg);
				}
			}
		}.start();

	}

	/**
	 * The negative button opens the gallery; the positive button opens the camera. Both results
	 * come back through onActivityResult, keyed by request code.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, IMAGE_REQUEST_CODE);

					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 下面这句指定调用相机拍照后的照片存储的路径
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"dazhanhead.jpg")));
						// The camera writes its photo to dazhanhead.jpg at the external storage
						// root. The CAMERA_REQUEST_CODE branch then reads it from that file rather
						// than from the returned intent.
						startActivityForResult(intent, CAMERA_REQUEST_CODE);

					}
				}).show();
	}

	private Bitmap photo;
	/**
	 * Request codes that route the three returning activities in onActivityResult. They must stay
	 * distinct from each other.
	 */
	private final static int CUT_PHOTO_REQUEST_CODE = 3;
	private final static int CAMERA_REQUEST_CODE = 2;
	private final static int IMAGE_REQUEST_CODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// A picked image arrives as the intent's data URI. A cancelled pick returns null data,
			// so nothing follows.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			// The path must match the EXTRA_OUTPUT file given to the camera in ShowPickDialog,
			// because the photo is read back from there. A cancelled camera wrote no photo.
			if (resultCode == RESULT_OK) {
				File photoFile = new File(Environment.getExternalStorageDirectory()
						+ "/dazhanhead.jpg");
				startPhotoZoom(Uri.fromFile(photoFile));
			}
			break;
		case CUT_PHOTO_REQUEST_CODE:

			// Null data means the crop was cancelled, and no upload starts.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
	}

	/**
	 * Sends the image URI to the system crop action with a 1:1 aspect ratio. The output size
	 * depends on flag. return-data true makes the cropped bitmap come back inside the result
	 * intent's "data" extra, which setPicToView reads.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		if (flag == 1) {
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 150);
		} else {
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
		}
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
	}

	// 裁剪完返回
	private String imgStr = "";

	/**
	 * Does nothing if the crop result has no extras or no bitmap. Otherwise it encodes the bitmap
	 * and starts the upload.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null && extras.getParcelable("data") != null) {
			photo = extras.getParcelable("data");
			new BitmapDrawable(photo);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG at quality 60 keeps the posted string small. Base64.DEFAULT wraps the encoded
			// text into lines, and the result is stored in imgStr for savelogo's thread.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] jpegBytes = stream.toByteArray();
			imgStr = new String(Base64.encode(jpegBytes, Base64.DEFAULT));
			savelogo();
		}
	}

	String str_img = "";
	private ProgressDialog pd_logo;

	/**
	 * Posts the id plus one image field to the same endpoint used for loading. The reply is parsed
	 * into siyi_logo, leaving siyi_Xinfo untouched until the next getinfo. flag is read on the
	 * worker thread, so it must not change while the upload runs.
	 */
	private void savelogo() {
		pd_logo = new ProgressDialog(this);
		pd_logo.setMessage("修改中...");
		pd_logo.show();

		new Thread() {
			public void run() {
				try {
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", sp.getString("id", ""));
					// flag 0 uploads under "logo"; any other value uploads under "HeadImg".
					if (flag == 0)
						params.put("logo", imgStr);
					else
						params.put("HeadImg", imgStr);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.Siyi_reInfo, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_logo.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						siyi_logo = gson.fromJson(jsonStr,
								SiYi_XiugaiInfo.class);
						// Success requires msgcode "1", the same rule as getinfo.
						if (siyi_logo.getMsgcode().equals("1"))
							handler_logo.sendEmptyMessage(0);
						else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = siyi_logo.getMsg();
							handler_logo.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					// Failures of any kind surface as code 2 with the local error text.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_logo.sendMessage(msg);
				}
			}
		}.start();
	}

	private SiYi_XiugaiInfo siyi_logo;

	/**
	 * Main-thread result of savelogo, with the same codes as handler_getinfo. On success, the
	 * server's returned path is committed to preferences before it is read back. The image is then
	 * reloaded from the resolved URL so the view shows the uploaded version.
	 */
	Handler handler_logo = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd_logo.isShowing()) {
				pd_logo.dismiss();
			}
			switch (msg.what) {
			case 0:
				PromptManager.showToast(P_SettingData_Activity.this, "修改成功");
				Editor editor = sp.edit();
				// The branch must match the key savelogo posted. Both branches reuse the same http
				// check as the initial load.
				if (flag == 0) {
					editor.putString("logo", siyi_logo.getData().getLogo());
					editor.commit();
					if (sp.getString("logo", "").contains("http://"))
						logoPath = sp.getString("logo", "");
					else
						logoPath = HttpIp.Img_Path + sp.getString("logo", "");
					asyncImageLoader.downloadImage(logoPath,
							new ImageCallback() {

								@Override
								public void onImageLoaded(Bitmap bitmap,
										String imageUrl) {
									if (bitmap == null)
										person_center_top_image
												.setImageResource(R.drawable.ic_launcher);
									else
										person_center_top_image
												.setImageBitmap(bitmap);
								}
							});
				} else {
					editor.putString("HeadImg", siyi_logo.getData()
							.getHeadImg());
					editor.commit();
					if (sp.getString("HeadImg", "").contains("http://"))
						logoPath = sp.getString("HeadImg", "");
					else
						logoPath = HttpIp.Img_Path
								+ sp.getString("HeadImg", "");
					asyncImageLoader.downloadImage(logoPath,
							new ImageCallback() {

								@Override
								public void onImageLoaded(Bitmap bitmap,
										String imageUrl) {
									if (bitmap == null)
										img_xingxiang
												.setImageResource(R.drawable.ic_launcher);
									else
										img_xingxiang.setImageBitmap(bitmap);
								}
							});
				}

				break;
			case 1:
				PromptManager.showToast(P_SettingData_Activity.this,
						R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(P_SettingData_Activity.this,
						(String) msg.obj);
				break;
			}

		};
	};
	/**
	 * Shared selector for the image chain: 0 means the logo, 1 means the head image. It starts at
	 * 0 and is set by the two image click listeners.
	 */
	private int flag = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.getBackground().setAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			v.getBackground().setAlpha(255);
			// siyi_Xinfo has no data until a load succeeds (a failed load leaves only its msg),
			// and until then rows only show a toast.
			if (siyi_Xinfo == null || siyi_Xinfo.getData() == null) {
				PromptManager.showToast(getApplicationContext(), "无数据");
			} else {
				Intent intent = null;
				switch (v.getId()) {

				case R.id.Line_TCenter_Name:
					intent = new Intent(this, P_xingming.class);
					intent.putExtra("name", siyi_Xinfo.getData().getName()
							.toString());
					break;
				case R.id.Line_FCenter_necheng:
					intent = new Intent(this, P_Nengcheng_Activity.class);
					intent.putExtra("name", siyi_Xinfo.getData().getNicheng()
							.toString());
					break;
				case R.id.Line_FiveCenter_sex:
					intent = new Intent(this, P_Sex.class);
					// The sex row sends the displayed text, trimmed, rather than the model field.
					intent.putExtra("sex", txt_sex.getText().toString().trim());
					break;
				case R.id.Line_SixCenter_geren:
					intent = new Intent(this, P_Gerenjianjie.class);
					intent.putExtra("name", siyi_Xinfo.getData().getDesc()
							.toString());
					break;
				case R.id.Line_SevenCenter_weixin:
					intent = new Intent(this, P_Weixinhao.class);
					intent.putExtra("name", siyi_Xinfo.getData().getWeixin()
							.toString());
					break;
				// The video, image-list and service-city rows open their screens without extras.
				case R.id.Line_EightCenter:
					intent = new Intent(this,
							P_Video_ListActivity.class);
					break;
				case R.id.Line_NienCenter_p:
					intent = new Intent(this,
							P_Image_list_Activity.class);
					break;
				// The area row and the company row both open P_Suoshugongsi; the area row adds
				// "city", so the editor saves the city instead of the company.
				case R.id.Line_TenCenter_suozai:
					// The "city" extra set to true switches the shared editor to the area field.
					intent = new Intent(this, P_Suoshugongsi.class);
					intent.putExtra("city", true);
					intent.putExtra("name", siyi_Xinfo.getData().getCity()
							.toString());
					break;
				case R.id.Line_11Center_p:
					intent = new Intent(this, P_ServerCity_Activity.class);
					break;
				case R.id.Line_12Center_p:
					intent = new Intent(this, P_Suoshugongsi.class);
					intent.putExtra("name", siyi_Xinfo.getData().getCompany()
							.toString());
					break;
				case R.id.Line_13Center_jingli:
					intent = new Intent(this, P_Congyejingli.class);
					intent.putExtra("name", siyi_Xinfo.getData().getJob()
							.toString());
					break;
				case R.id.Line_14Center_shanchang:
					intent = new Intent(this, P_Shanchangyuyan.class);
					intent.putExtra("name", siyi_Xinfo.getData().getLanguage()
							.toString());
					break;
				default:
					break;
				}
				// Any other id leaves intent null, so nothing opens.
				if (intent != null) {
					startActivity(intent);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setAlpha(255);
			break;
		}
		// The view handles the event as well, because the listener does not consume it.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the profile on each resume, so values saved in an editor screen appear on
		// return. Coming back from the picker, camera or crop screens also triggers a reload.
		getinfo();
	}
}
