/*
 * Hosts the five main tabs in a ViewPager whose pages and tab labels are two parallel arrays in
 * the same order. onCreate reads the stored role once and uses it to pick the fourth page. Taps on
 * a label jump to its page, and a swipe recolours the labels through selectTab. onResume compares
 * the saved role with the current one and, if they differ, restarts the activity so the pages are
 * rebuilt for the new role. changeSiYi and changeLogin let fragments switch pages by fixed index.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selnolin.fragment.Fragment_First;
import com.selnolin.fragment.Fragment_Four;
import com.selnolin.fragment.Fragment_Second;
import com.selnolin.fragment.Fragment_ShaiDan;
import com.selnolin.fragment.Fragment_Three;
import com.selnolin.fragment.Fragment_Three_GS;

/**
 * 主界面：首页、司仪、晒单、订单、我 五个标签页。
 */
public class P_Main_Activity extends FragmentActivity {
	private ViewPager viewpager;
	private TextView[] tabs;
	private Fragment[] fragments;
	/** 建界面时所存的角色，订单标签随它而定 */
	private String role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_main);
		// A missing "role" reads as "0"; only "1" selects the company orders page below.
		role = getSharedPreferences("info", MODE_PRIVATE).getString("role", "0");
		// Order matters: index 1 is the page changeSiYi opens and index 4 the one changeLogin
		// opens, and each index must match the label at the same index in tabs.
		fragments = new Fragment[] { Fragment_First.instantiation(), Fragment_Second.instantiation(),
				Fragment_ShaiDan.instantiation(),
				role.equals("1") ? Fragment_Three_GS.instantiation() : Fragment_Three.instantiation(),
				Fragment_Four.instantiation() };
		tabs = new TextView[] { (TextView) findViewById(R.id.Line_Center_First),
				(TextView) findViewById(R.id.Line_Center_Second), (TextView) findViewById(R.id.Line_Center_Three),
				(TextView) findViewById(R.id.Line_Center_Four), (TextView) findViewById(R.id.Line_FiveCenter) };
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// A limit equal to the page count (5) keeps every fragment alive, so switching tabs never
		// rebuilds a page.
		viewpager.setOffscreenPageLimit(fragments.length);
		viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the instances made in onCreate rather than new ones.
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// A swipe reaches selectTab through this listener, so label colours follow the visible
		// page.
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			// The anonymous listener needs a final copy of the loop index.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Jumps without animation; when the page changes, the listener above recolours
					// the labels.
					viewpager.setCurrentItem(index, false);
				}
			});
		}
		// The initial page fires no page-change event, so the first label is coloured here.
		selectTab(0);
	}

	/** 回到主界面时角色已变（第三方登录、退出），像表单登录那样重建主界面 */
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same "0" default as onCreate so a still-missing role does not count as a
		// change; a new instance plus finish rebuilds the fourth page for the new role.
		if (!role.equals(getSharedPreferences("info", MODE_PRIVATE).getString("role", "0"))) {
			startActivity(new Intent(this, P_Main_Activity.class));
			finish();
		}
	}

	private void selectTab(int position) {
		// The selected label gets Title_red and all others APP_Gray.
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.Title_red : R.color.APP_Gray));
	}

	/** 切换到司仪标签。 */
	public void changeSiYi() {
		viewpager.setCurrentItem(1, false);
	}

	/** 切换到“我”标签（未登录时显示登录）。 */
	public void changeLogin() {
		viewpager.setCurrentItem(4, false);
	}
}
