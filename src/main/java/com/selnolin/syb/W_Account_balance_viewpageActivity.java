/*
 * Hosts a ViewPager with three separate W_Fragment_balance_1 pages, served by myadpter from list.
 * Three radio buttons each mark one of three indicator images by swapping their backgrounds. Page
 * changes reach setCurrentPoint through onPageSelected. MyviewpageAdapter is a view-based pager
 * adapter over a given list of views.
 */
package com.selnolin.syb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class W_Account_balance_viewpageActivity extends FragmentActivity implements
	ViewPager.OnPageChangeListener {
	
	/**
	 * Backs myadpter, so it must be filled before the adapter is attached to the pager.
	 */
	private List<Fragment>list;
	private ViewPager viewpage;
	private FragmentManager fragmentManager;
	private myadpter adpeter;
	private View view;
	private ImageView iv1,iv2,iv3;
	private RadioButton rb1,rb2,rb3;
	private MyviewpageAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_account_balance);
		
		list=new ArrayList<Fragment>();
		fragmentManager=getSupportFragmentManager();
		adpeter=new myadpter(fragmentManager);
		viewpage=(ViewPager) findViewById(R.id.viewpager);
		
		list.add(new W_Fragment_balance_1());
		list.add(new W_Fragment_balance_1());
		list.add(new W_Fragment_balance_1());
		
		// The three fragments are already in list when the adapter is set, so the pager gets a
		// count of 3 from the start.
		viewpage.setAdapter(adpeter);
		adpeter.notifyDataSetChanged();
		
		viewpage.setOnPageChangeListener(this);
		rb1=(RadioButton) findViewById(R.id.rd_balance_1_w_);
		rb2=(RadioButton) findViewById(R.id.rd_balance_2_w_);
		rb3=(RadioButton) findViewById(R.id.rd_balance_3_w_);
		iv1=(ImageView) findViewById(R.id.image_1);
		iv2=(ImageView) findViewById(R.id.image_2);
		iv3=(ImageView) findViewById(R.id.image_3);
		
		// Radio taps only swap indicator backgrounds; nothing in these handlers changes the
		// pager's current page.
		rb1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// yue_btn_l marks the selected indicator and yindao_img04_btn marks the other two.
				iv1.setBackgroundResource(R.drawable.yue_btn_l);
				iv2.setBackgroundResource(R.drawable.yindao_img04_btn);
				iv3.setBackgroundResource(R.drawable.yindao_img04_btn);
				
			}
		});
		
		rb2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv1.setBackgroundResource(R.drawable.yindao_img04_btn);
				iv2.setBackgroundResource(R.drawable.yue_btn_l);
				iv3.setBackgroundResource(R.drawable.yindao_img04_btn);
			}
		});
		
		rb3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv1.setBackgroundResource(R.drawable.yindao_img04_btn);
				iv2.setBackgroundResource(R.drawable.yindao_img04_btn);
				iv3.setBackgroundResource(R.drawable.yue_btn_l);
			}
		});
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		setCurrentPoint(arg0);
	}
	private void setCurrentPoint(int arg0) {
		
	}
	
	/**
	 * getItem returns the instance already stored at that position. FragmentPagerAdapter calls it
	 * only when no fragment for that position is already held by the manager.
	 */
	public class myadpter extends FragmentPagerAdapter{

		public myadpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
	}
	/**
	 * Works on plain views rather than fragments: each position's view is its own key.
	 */
	public class MyviewpageAdapter extends PagerAdapter{  
		 
        List<View> views;  
  
        public MyviewpageAdapter(List<View> v){  
            views=v;  
        }  
  
        @Override  
        public int getCount() {  
            return views.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            // The key returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return arg0==arg1;  
        }  
  
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager)container).removeView(views.get(position));  
  
        }  
  
        @Override  
        public Object instantiateItem(View container, int position) {  
        	((ViewPager)container).addView(views.get(position));    
            // The view is added to the pager before it is returned, and destroyItem later removes
            // that same view.
            return views.get(position);       
        }  
        
    }
}
