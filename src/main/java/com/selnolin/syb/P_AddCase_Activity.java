/*
 * Shows the add-case layout with two buttons: the publish button opens P_Image_list_Activity, and
 * the add-image button shows a MyCustomDialog_1 built with an empty string and a callback that
 * ignores the value it receives.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selnolin.dialog.MyCustomDialog_1;

public class P_AddCase_Activity extends P_Base_Activity {
	private Button btn_fabu;
	private Button button_addphoto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_addcase);
		btn_fabu = (Button) findViewById(R.id.btn_fabuanli);
		button_addphoto = (Button) findViewById(R.id.btn_AddImage);
		
		btn_fabu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(P_AddCase_Activity.this,P_Image_list_Activity.class);
				startActivity(intent);
			}
		});
		
		button_addphoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCustomDialog_1 mydialog = new MyCustomDialog_1(P_AddCase_Activity.this, "",
						new MyCustomDialog_1.OnCustomDialogListener() {
					
					@Override
					public void back(String name) {
						
					}
				});
				
				// The no-title feature is requested before show, because window features must be
				// set before the dialog's content is installed.
				mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mydialog.show();
			}
		});
		
		
		changeTitle("添加案例");
	}

}
