/*
 * Sets the title "个人设置", shows the p_person_center layout, and inflates p_setting with no parent
 * view.
 */
package com.selnolin.syb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class P_PersonSetting_Activity extends P_Base_Activity {
	private LinearLayout line;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeTitle("个人设置");
		setContentView(R.layout.p_person_center);
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.p_setting, null);
		
	}

}
