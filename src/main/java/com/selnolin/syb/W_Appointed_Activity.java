/*
 * Shows the w_appointmented layout and sets a fixed screen title through changeTitle.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class W_Appointed_Activity extends W_Base_Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_appointmented);
		changeTitle("\u5df2\u9884\ufffd?");
	}

}
