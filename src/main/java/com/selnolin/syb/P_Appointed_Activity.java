/*
 * Shows the p_appointmented layout with its title set and no other behavior.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_Appointed_Activity extends P_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_appointmented);
		changeTitle("已预约");
	}
}
