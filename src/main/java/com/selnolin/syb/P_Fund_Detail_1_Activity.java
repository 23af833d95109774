/*
 * Shows the fixed p_fund_detail_1 layout under a fund-details title, and loads no data.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_Fund_Detail_1_Activity extends P_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_fund_detail_1);
		changeTitle("资金详情");
	}

}
