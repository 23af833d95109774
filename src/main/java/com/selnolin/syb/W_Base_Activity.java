/*
 * Overrides BaseActivity's getTitleLayout hook so subclasses use the w_title_back title bar.
 */
package com.selnolin.syb;

/**
 * 带标题栏（w_title_back）的界面基类。
 */
public class W_Base_Activity extends BaseActivity {

	@Override
	protected int getTitleLayout() {
		return R.layout.w_title_back;
	}
}
