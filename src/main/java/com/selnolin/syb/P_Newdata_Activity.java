/*
 * Shows the new-booking layout, and its top button opens the booking calendar screen on top while
 * leaving this screen in place.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class P_Newdata_Activity extends P_Base_Activity {
	private Button button_wancheng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_newdata);
		button_wancheng = (Button) findViewById(R.id.button_top_newdata);
		button_wancheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(P_Newdata_Activity.this,P_Mydate_Activity.class);
				startActivity(intent);
			}
		});
		changeTitle("新建档期");
	}
}
