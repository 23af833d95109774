/*
 * Shows the p_reinfo layout only; it sets no title and attaches no listeners.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_ReInfo extends P_Base_Activity{

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_reinfo);
		
	}

}
