/*
 * Shows the personal-details screen and opens W_Newdata_Activity from its top button for editing,
 * setting the title once the view and listener are in place.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 个人详情
 */
public class W_Mydate_Activity extends W_Base_Activity{
   private Button button_add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_mydate);
		
		button_add=(Button) findViewById(R.id.mydate_top_newdata);
		
		//编辑个人详细信息
		button_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(W_Mydate_Activity.this, W_Newdata_Activity.class);
				startActivity(intent);
			}
		});
		
		
		changeTitle("个人详情");
	}
}
