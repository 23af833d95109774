/*
 * Shows a fixed confirmation layout with a "transaction succeeded" title after a withdrawal.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class W_Fund_Submit_Success_Activity extends W_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_submitsuccess);
		changeTitle("交易成功");
	}
	
}
