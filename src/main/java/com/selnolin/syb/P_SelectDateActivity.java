/*
 * Shows a DatePicker and, on confirm, returns the chosen date as three strings with RESULT_OK and
 * closes.
 */
package com.selnolin.syb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * 选择日期：确定后以 RESULT_OK 带回字符串 "year"、"month"（1-12）、"day"，不补零，
 * 与档期日历的写法一致（如 "2024"、"5"、"1"）。
 */
public class P_SelectDateActivity extends P_Base_Activity {

	private DatePicker dp_date;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_select_date);

		changeTitle("选择日期");

		dp_date = (DatePicker) findViewById(R.id.calendar_main);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// String.valueOf gives plain digits, so no leading zeros appear.
				intent.putExtra("year", String.valueOf(dp_date.getYear()));
				// DatePicker 的月份从 0 起
				intent.putExtra("month", String.valueOf(dp_date.getMonth() + 1));
				// Day of month is already 1-based, so unlike the month it needs no shift.
				intent.putExtra("day", String.valueOf(dp_date.getDayOfMonth()));
				// Only the confirm button sets a result; leaving by back returns without this
				// data.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
