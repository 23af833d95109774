/*
 * Shows the person-center image settings layout and does nothing else.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_PersonInfoSettingImage_Activity extends P_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_person_center_settingimage);
	}
}
