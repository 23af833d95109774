package com.selnolin.dialog;

import android.content.Context;

/**
 * 添加案例图片: the same choice as MyCustomDialog, 相册 or 拍照.
 */
public class MyCustomDialog_1 extends MyCustomDialog {

	public MyCustomDialog_1(Context context, String title, OnCustomDialogListener customDialogListener) {
		super(context, title, customDialogListener);
	}
}
