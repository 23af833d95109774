/*
 * Robolectric tests of the app's entry path: the splash screen forwarding straight to
 * P_Main_Activity once the "splish" preference is "1", the four-page guide storing that flag and
 * opening P_Main_Activity from its last page, and the main screen's five-page ViewPager switching
 * pages through changeSiYi and a click on Line_FiveCenter. setUp calls Server.ensureStarted before
 * every test and opens the "info" preferences, so each test can preset or read the flag the
 * screens work from.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.selnolin.fragment.Fragment_Four;
import com.selnolin.fragment.Fragment_Second;
import com.selnolin.fragment.Fragment_Three_GS;
import com.selnolin.server.Server;

/** The start, the guide pages and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Server.ensureStarted();
		// A throwaway Activity is enough here: preferences opened by name from any activity of the
		// test application are the same "info" store that the app's screens read and write.
		sp = Robolectric.setupActivity(android.app.Activity.class).getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	@Test
	public void startSkipsGuideOnceSeen() {
		sp.edit().putString("splish", "1").commit();
		SplishActivity splish = Robolectric.setupActivity(SplishActivity.class);
		// Advancing the main looper clock by two seconds lets delayed work posted by the splash
		// screen run; without it no started activity would be recorded yet to check.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(P_Main_Activity.class.getName(), shadowOf(splish).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingGuideStoresSeenAndEntersMain() {
		Splish_PagerActivity guide = Robolectric.setupActivity(Splish_PagerActivity.class);
		// The pager holds four pages, so index 3 on the next line is the last page, where btn_in
		// is clicked.
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(3);
		// Idling lets the page change settle before btn_in is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_in).performClick();
		assertEquals("1", sp.getString("splish", ""));
		assertEquals(P_Main_Activity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainHostsTabsAndSwitches() throws Exception {
		Env.login("1");
		P_Main_Activity main = Robolectric.setupActivity(P_Main_Activity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(tab(main, 3) instanceof Fragment_Three_GS);
		main.changeSiYi();
		assertEquals(1, pager.getCurrentItem());
		// The fragment must also be on screen, not only created, after changeSiYi selects page 1.
		assertTrue(tab(main, 1) instanceof Fragment_Second && tab(main, 1).getView().isShown());
		main.findViewById(R.id.Line_FiveCenter).performClick();
		assertEquals(4, pager.getCurrentItem());
		assertTrue(tab(main, 4) instanceof Fragment_Four);
	}

	static android.support.v4.app.Fragment tab(P_Main_Activity main, int i) {
		// FragmentPagerAdapter tags each fragment it adds "android:switcher:<pager id>:<item id>",
		// and the item id defaults to the position, so this finds page i's fragment, or null while
		// that page has not been created.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
	}
}
