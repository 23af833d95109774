/*
 * Shows the fixed p_datedatil_1 layout under a data-details title, and loads no data.
 */
package com.selnolin.syb;

import android.os.Bundle;

public class P_DateDatil_1_Activity extends P_Base_Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_datedatil_1);
		changeTitle("数据详情");

	}

}
