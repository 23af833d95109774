/*
 * Shows the p_reviese_password_1 layout titled "修改密码" and wires its btn_quedingxiugai button to
 * open P_Account_Center_Activity.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class P_ReviesePasswordEnd_Activity extends P_Base_Activity{
	private Button btn_accomplete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_reviese_password_1);
		btn_accomplete = (Button)findViewById(R.id.btn_quedingxiugai);
		btn_accomplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the account center without calling finish(), so this activity is not
				// closed here.
				Intent intent = new Intent(P_ReviesePasswordEnd_Activity.this,P_Account_Center_Activity.class);
				startActivity(intent);
			}
		});
		changeTitle("修改密码");
	}

}
