/*
 * Shows the text passed in the "msg" extra in a TextView under the title "详情".
 */
package com.selnolin.syb;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 详情：显示 "msg" 传来的文字（服务条款、隐私、首页轮播的文章）。
 */
public class SettingDetailActivity extends P_Base_Activity {

	private TextView web_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_detail);

		changeTitle("详情");

		web_content = (TextView) findViewById(R.id.web_content);
		// The text is set once at creation; there is no later reload.
		web_content.setText(getIntent().getStringExtra("msg"));
	}
}
