/*
 * Shows the account center screen. Line_logain and Line_zhifu point at the same layout row, so the
 * second click listener replaces the first. Both listeners open the password-change screen with
 * the stored account and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class W_Account_Center_Activity extends W_Base_Activity{
	private LinearLayout Line_logain;
	private LinearLayout Line_zhifu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_countcenter);
		
		Line_logain=(LinearLayout) findViewById(R.id.Line_Bottom);
		Line_zhifu = Line_logain;// 布局中没有单独的支付行，同为修改密码
		Line_logain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(W_Account_Center_Activity.this,W_ReviesePasswordFirst_Activity.class);
				intent.putExtra("zhanghao", getSharedPreferences("info", MODE_PRIVATE).getString("zhanghao", ""));
				// With CLEAR_TOP, an existing password-change screen in the task is brought
				// forward and the activities above it are closed, instead of a duplicate being
				// stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// Because this is the same view, this listener replaces the one set above; the behaviour
		// stays the same because both bodies match.
		Line_zhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(W_Account_Center_Activity.this,W_ReviesePasswordFirst_Activity.class);
				intent.putExtra("zhanghao", getSharedPreferences("info", MODE_PRIVATE).getString("zhanghao", ""));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		changeTitle("账号中心");
	}

}
