/*
 * Screen that only sets its layout and title and has no behavior of its own.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class W_UnEvaluate_Activity extends W_Base_Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_un_evaluate);
		changeTitle("\u672a\u9884\ufffd?");
	}

}
