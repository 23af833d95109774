/*
 * Shows the account-center layout under its title, where tapping the Line_Bottom row opens
 * P_ReviesePasswordFirst_Activity.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class P_Account_Center_Activity extends P_Base_Activity {
	private LinearLayout Line_logain;
	private LinearLayout Line_zhifu;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_countcenter);
		Line_logain = (LinearLayout) findViewById(R.id.Line_Bottom);
		Line_zhifu = Line_logain;// 布局中没有单独的支付行，同为修改密码
		Line_logain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(P_Account_Center_Activity.this, P_ReviesePasswordFirst_Activity.class);
				startActivity(intent);
				
			}
		});
		
		// Line_zhifu is the same view as Line_logain, so this call replaces the listener set
		// above; both start the same activity, so a tap behaves the same either way.
		Line_zhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(P_Account_Center_Activity.this, P_ReviesePasswordFirst_Activity.class);
				startActivity(intent);
			}
		});
		
		changeTitle("账号中心");
	}

}
