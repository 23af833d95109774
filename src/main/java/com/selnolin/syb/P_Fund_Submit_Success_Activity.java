/*
 * Shows the p_submitsuccess layout under a changed title and does nothing else.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_Fund_Submit_Success_Activity extends P_Base_Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_submitsuccess);
		// 定义头部标题栏
		changeTitle("交易成功");
	}

}
