/*
 * Inflates the p_un_evaluate layout and sets the screen title; it loads no data of its own.
 */
package com.selnolin.syb;

import android.os.Bundle;

/**
 * 未预约界面
 */
public class P_UnEvaluate_Activity extends P_Base_Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_un_evaluate);
		changeTitle("未预约");
	}

}
