/*
 * Shows the p_refund_1 layout titled "退款"; it handles no listeners, data or extras.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_Refund_Activity extends P_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_refund_1);
		changeTitle("退款");
	
	}
	
}
