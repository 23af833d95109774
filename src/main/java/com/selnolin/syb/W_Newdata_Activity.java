package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class W_Newdata_Activity extends W_Base_Activity{

	private Button button_wancheng;//编辑完成按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_newdata);
		
		button_wancheng=(Button) findViewById(R.id.button_top_newdata);
		
		button_wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the W_Mydate_Activity below, closing this one, so the back stack
				// does not grow.
				Intent intent=new Intent(W_Newdata_Activity.this, W_Mydate_Activity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		
		changeTitle("\u93c2\u677f\u7f13\u5997\uff46\u6e61");
	}
}
