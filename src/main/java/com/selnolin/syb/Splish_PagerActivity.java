/*
 * Shows the first-run guide as a ViewPager of three full-screen images followed by a page with an
 * enter button. The pages are built once into the views list, and the PagerAdapter adds and
 * removes those same View objects. Tapping enter saves the "splish" flag as "1", opens the main
 * screen and finishes the guide.
 */
package com.selnolin.syb;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 首次启动的引导页；离开引导页时记下 splish=1，以后启动不再显示。
 */
public class Splish_PagerActivity extends BaseActivity {
	private ViewPager pager;
	private ArrayList<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splish__pager);
		// Three image pages; the enter page is appended after them, so it is always last.
		int[] imgs = { R.drawable.yindao_img01, R.drawable.yindao_img02, R.drawable.yindao_img03 };
		for (int img : imgs) {
			ImageView iv = new ImageView(this);
			// FIT_XY stretches each image to fill the page whatever its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(img);
			views.add(iv);
		}
		View last = getLayoutInflater().inflate(R.layout.s_item1, null);
		Button btn_enter = (Button) last.findViewById(R.id.btn_in);
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag before the main screen starts, so the next launch already
				// sees splish = "1".
				getSharedPreferences("info", MODE_PRIVATE).edit().putString("splish", "1").commit();
				startActivity(new Intent(Splish_PagerActivity.this, P_Main_Activity.class));
				// Finishing removes the guide from the back stack.
				finish();
			}
		});
		views.add(last);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own view, which instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the prebuilt view instead of inflating a new one.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; it stays in views and is added again when the page
				// returns.
				container.removeView(views.get(position));
			}
		});
	}
}
