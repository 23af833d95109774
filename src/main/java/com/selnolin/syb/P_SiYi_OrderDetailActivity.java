/*
 * Shows the order detail layout; this class adds nothing beyond inflating it.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_SiYi_OrderDetailActivity extends P_Base_Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p__si_yi__order_detail);
	}

}
