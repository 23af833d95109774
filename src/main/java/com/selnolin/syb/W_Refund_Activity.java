/*
 * Shows the w_refund_1 layout under a refund title and adds no other behavior.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class W_Refund_Activity extends W_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_refund_1);
		changeTitle("退款");
	}

}
