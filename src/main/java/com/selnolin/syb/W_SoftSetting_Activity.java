/*
 * Settings screen with two actions. The logout row blanks the account keys in the "info"
 * preferences and closes the screen. The other row asks for confirmation in a dialog and closes
 * the screen only when the positive button is pressed.
 */
package com.selnolin.syb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

public class W_SoftSetting_Activity extends W_Base_Activity {

	
	private LinearLayout line_clean;
	private LinearLayout Line_exit;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_setting);
		changeTitle("设置");
		sp = this.getSharedPreferences("info", Context.MODE_PRIVATE);

		line_clean = (LinearLayout) findViewById(R.id.Line_SevenCenter);
		Line_exit = (LinearLayout) findViewById(R.id.Line_exit);
		Line_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Keys are overwritten with empty strings rather than removed, so a reader calling
				// getString with a default gets "" instead of that default.
				SharedPreferences.Editor editer = sp.edit();
				editer.putString("id", "");
				editer.putString("name", "");
				editer.putString("nicheng", "");
				editer.putString("logo", "");
				editer.putString("on_money", "");
				editer.putString("yu_money", "");
				editer.putString("role", "");
				// commit writes synchronously before finish, so the next screen that reads these
				// keys already sees the blanks.
				editer.commit();
				finish();
			}
		});

		line_clean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(W_SoftSetting_Activity.this)
						.setTitle("\u93bb\u612e\u305a")
						.setMessage("\u93c4\ue21a\u60c1\u7455\u4f79\u7afb\u59a4\u6c31\u7d26\u701b\u6a48\u7d35")
						.setPositiveButton("\u7ead\ue1bf\ue17b",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setNegativeButton("\u9359\u6828\u79f7",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The negative button only dismisses the dialog; the
										// screen stays open.
										dialog.dismiss();
									}
								}).show();
			}
		});

	}
}
