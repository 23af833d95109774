/*
 * Shows the activity_p__li_shi_ding_dan layout on top of the shared base activity, with no logic
 * of its own.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_LiShiDingDanActivity extends P_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p__li_shi_ding_dan);
	}

}
