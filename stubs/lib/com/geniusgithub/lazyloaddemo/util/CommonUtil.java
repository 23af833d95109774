// Stand-in for the geniusgithub lazyload demo's CommonUtil (not the real library): screen measures.
package com.geniusgithub.lazyloaddemo.util;

import android.content.Context;

public class CommonUtil {

	/** Width of the screen in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
