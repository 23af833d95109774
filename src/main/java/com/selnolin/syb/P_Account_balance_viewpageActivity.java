/*
 * Declares an Activity subclass with no members, so it behaves as a plain Activity.
 */
package com.selnolin.syb;

import android.app.Activity;

public class P_Account_balance_viewpageActivity extends Activity{

}
