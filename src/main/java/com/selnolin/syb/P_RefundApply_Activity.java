/*
 * Shows the p_refund_listview layout with the title "退款"; it loads no data and sets no listeners.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_RefundApply_Activity extends P_Base_Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_refund_listview);
		changeTitle("退款");
		
		
	}

}
