/*
 * Overrides BaseActivity's getTitleLayout hook so subclasses use the p_title_back title bar.
 */
package com.selnolin.syb;

/**
 * 带标题栏（p_title_back）的界面基类。
 */
public class P_Base_Activity extends BaseActivity {

	@Override
	protected int getTitleLayout() {
		return R.layout.p_title_back;
	}
}
