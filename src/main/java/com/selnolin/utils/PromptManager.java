/*
 * Shows short toasts from either a literal message or a string resource id, in the caller's
 * context.
 */
package com.selnolin.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息。
 */
public class PromptManager {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int msgResId) {
		Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
	}
}
