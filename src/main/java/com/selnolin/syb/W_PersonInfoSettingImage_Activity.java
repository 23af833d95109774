/*
 * Shows the person-centre image-setting layout under the shared base activity, with no further
 * behaviour.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class W_PersonInfoSettingImage_Activity extends W_Base_Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_person_center_settingimage);		
	}
}
