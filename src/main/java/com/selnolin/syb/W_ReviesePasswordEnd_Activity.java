/*
 * Shows the end step of a password change. Its confirm button opens W_Account_Center_Activity, and
 * the screen title is set after the listener is attached.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class W_ReviesePasswordEnd_Activity extends W_Base_Activity {
	private Button btn_accomplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_reviese_password_1);

		btn_accomplete = findViewById(R.id.btn_quedingxiugai);
		btn_accomplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirming only starts the account center; this screen does not call finish
				// here.
				Intent intent = new Intent(W_ReviesePasswordEnd_Activity.this,
						W_Account_Center_Activity.class);
				startActivity(intent);
			}
		});
		
		changeTitle("修改密码");

	}

}
