/*
 * Shows a fixed fund-detail layout under the 资金详情 title; nothing is loaded.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class W_Fund_Detail_1_Activity extends W_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_fund_detail_1);
		changeTitle("资金详情");
	}

}
