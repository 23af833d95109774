/*
 * Subclasses opt into the title bar by overriding getTitleLayout, and changeTitle may run before
 * or after setContentView because the text is stored first.
 */
package com.selnolin.syb;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 所有界面的基类。子类给出标题栏布局时，setContentView 把标题栏放在内容之上，返回键关闭界面。
 */
public class BaseActivity extends Activity {
	private String title = "";
	private TextView tv_title;

	/** 标题栏布局，0 表示没有标题栏。 */
	protected int getTitleLayout() {
		return 0;
	}

	@Override
	public void setContentView(int layoutResID) {
		if (getTitleLayout() == 0) {
			super.setContentView(layoutResID);
			return;
		}
		super.setContentView(R.layout.activity_base);
		LinearLayout content = (LinearLayout) findViewById(R.id.activityContent);
		// The title is inflated before the content, so it sits first in the LinearLayout.
		getLayoutInflater().inflate(getTitleLayout(), content, true);
		getLayoutInflater().inflate(layoutResID, content, true);
		// The title layout must contain tv_title and title_back, or these lookups return null and
		// the next calls throw.
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void changeTitle(String title) {
		this.title = title;
		// Null when there is no title bar or when setContentView has not run yet; the stored text
		// then waits until the bar is built.
		if (tv_title != null)
			tv_title.setText(title);
	}
}
