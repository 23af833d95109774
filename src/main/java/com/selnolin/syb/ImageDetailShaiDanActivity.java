/*
 * Shows a list of shared images in a swipeable pager, with no network request for the list.
 * initData takes the paths from Params.ShaiDanList, builds one page view per path and attaches an
 * adapter that loads each bitmap asynchronously. Tapping the dark background closes the screen.
 */
package com.selnolin.syb;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.geniusgithub.lazyloaddemo.util.CommonUtil;
import com.selnolin.share.HttpIp;
import com.selnolin.share.Params;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.view.SmoothImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailShaiDanActivity extends P_Base_Activity implements
		View.OnClickListener {
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	private SmoothImageView imageView;
	private String addr;

	private ViewPager pager;
	private AsyncImageLoader asyncImageLoader;
	private List<String> data = new ArrayList<String>();

	private FrameLayout rl_black;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_detail);
		initView();
		initData();
	}

	private void initData() {
		// This assigns the shared list itself. The page count is fixed by its size at this moment,
		// because one view is built per entry here.
		data = Params.ShaiDanList;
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
		// 720 gives a height of 576.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				CommonUtil.getScreenWidth(this),
				(CommonUtil.getScreenWidth(this) * 4 / 5));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		pager.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * The adapter reuses the prebuilt views from listView. Removing a page detaches its view, and
	 * showing it again re-attaches the view and reloads its image.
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

			// The URL is Img_Path plus the trimmed path. When the bitmap is null, the launcher
			// icon is shown.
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
			return arg0 == arg1;
		}

	}

}
