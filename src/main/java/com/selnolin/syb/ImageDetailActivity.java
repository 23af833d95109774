/*
 * Shows up to three images of one case in a swipeable pager. getData requests the case by the "id"
 * extra on a background thread and collects each non-empty logo path into data. It then posts code
 * 0 to the handler, and initData builds one page view per path on the main thread. The adapter
 * shows those prebuilt views and loads each page's bitmap asynchronously. Tapping the dark
 * background closes the screen.
 */
package com.selnolin.syb;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.geniusgithub.lazyloaddemo.util.CommonUtil;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.view.SmoothImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageDetailActivity extends P_Base_Activity implements
		View.OnClickListener {
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	private SmoothImageView imageView;
	private FrameLayout rl_black;
	private ViewPager pager;
	private AsyncImageLoader asyncImageLoader;
	private String addr;
	private ProgressDialog pd_anli;
	/**
	 * Relative image paths. They are filled on the worker thread and read only after handler code
	 * 0 arrives on the main thread.
	 */
	private ArrayList<String> data = new ArrayList<String>();

	/**
	 * Code 0 builds the pages. Code 1 means an empty response. Code 2 shows the text in msg.obj.
	 */
	Handler handler_anli = new Handler() {
		public void handleMessage(Message msg) {
			if (pd_anli.isShowing()) {
				pd_anli.dismiss();
			}

			switch (msg.what) {
			case 0:

				initData();
				break;
			case 1:
				PromptManager.showToast(ImageDetailActivity.this,
						R.string.FAIL);
				break;
			case 2:
				PromptManager.showToast(ImageDetailActivity.this,
						(String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_detail);
		initView();
		// initView must run first so that pager is set before initData attaches the adapter.
		getData();
	}

	private void getData() {

		pd_anli = new ProgressDialog(this);
		pd_anli.setMessage("获取数据中...");
		pd_anli.show();

		new Thread() {

			@Override
			public void run() {

				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("id", getIntent().getStringExtra("id"));
					String jsonStr = NetUtils.sendByGet(
							HttpIp.ANLiDetail, params);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_anli.sendEmptyMessage(1);
					} else {
						JSONObject job = JSONObject.parseObject(jsonStr);
						if (job.getString("msgcode").equals("1")) {
							JSONObject jobData = job.getJSONObject("data");
							// Paths are added in logo1, logo2, logo3 order and empty ones are
							// skipped. For example, if only logo1 and logo3 are set, there are two
							// pages, and page 1 shows logo3.
							if (!TextUtils.isEmpty(jobData.getString("logo1"))) {
								data.add(jobData.getString("logo1"));
							}
							if (!TextUtils.isEmpty(jobData.getString("logo2"))) {
								data.add(jobData.getString("logo2"));
							}
							if (!TextUtils.isEmpty(jobData.getString("logo3"))) {
								data.add(jobData.getString("logo3"));
							}
							handler_anli.sendEmptyMessage(0);
						} else {
							Message msg = Message.obtain();
							msg.what = 2;
							msg.obj = job.getString("msg");
							handler_anli.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = getString(R.string.Local_EXCE);
					handler_anli.sendMessage(msg);
				}

			}

		}.start();
	}

	/**
	 * Creates one page view for each path, so the view at index i shows data entry i.
	 */
	private void initData() {
		for (int i = 0; i < data.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.img_detail_item, null);
			listView.add(view);
		}
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		pager.setAdapter(new MyImageAdapter());
		pager.setCurrentItem(0);
	}

	private List<View> listView = new ArrayList<View>();

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager);

		rl_black = (FrameLayout) findViewById(R.id.rl_black);
		rl_black.setOnClickListener(this);

		// The pager spans the screen width and is 4/5 as tall, centered. For example, a width of
		// 1080 gives a height of 864.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				CommonUtil.getScreenWidth(this),
				(CommonUtil.getScreenWidth(this) * 4 / 5));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		pager.setLayoutParams(params);
	}

	/**
	 * The only registered click target is the background frame, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Pages are the prebuilt views from listView. destroyItem detaches a view, and instantiateItem
	 * attaches the same view again and starts a fresh image download for it.
	 */
	private class MyImageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = listView.get(position);
			final ImageView img = (ImageView) view
					.findViewById(R.id.img_detail);

			// The URL is Img_Path followed by the trimmed path. A null bitmap shows the launcher
			// icon instead.
			asyncImageLoader.downloadImage(
					HttpIp.Img_Path + data.get(position).trim(),
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap == null) {
								img.setImageResource(R.drawable.ic_launcher);
							} else {
								img.setImageBitmap(bitmap);
							}
						}

					});

			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {
			return listView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

	}

}
