/*
 * Overrides BaseActivity's getTitleLayout hook so subclasses use the p_title_back_two title bar.
 */
package com.selnolin.syb;

/**
 * 带标题栏（p_title_back_two）的界面基类。
 */
public class P_Base_Activity_Two extends BaseActivity {

	@Override
	protected int getTitleLayout() {
		return R.layout.p_title_back_two;
	}
}
