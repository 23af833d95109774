// Stand-in for ShareSDK's framework entry point (not the real SDK): there is no account or network set-up;
// it keeps the application context that shares are started from.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initSDK, or null before it. */
	public static Context getContext() {
		return sContext;
	}
}
