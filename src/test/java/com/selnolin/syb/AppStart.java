/*
 * Builds the splash screen against the in-process server and advances the main looper by two
 * seconds so its delayed start runs. It then looks up the started intent's target class by name
 * and builds that screen from the same intent. collect walks its view tree for the printout before
 * the test checks which screen it is.
 */
package com.selnolin.syb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.server.Server;

/**
 * The app's start: Robolectric is the host. Starts the server in-process, launches SplishActivity,
 * lets its 2 s pass, opens the screen it starts, and prints that screen's name and shown texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Server.ensureStarted();
		Activity splish = Robolectric.buildActivity(SplishActivity.class).setup().get();
		// Advancing the clock two seconds runs whatever the splash screen posted with a delay up
		// to then.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splish).getNextStartedActivity();
		// The class is resolved from the intent's component name, so whichever screen the splash
		// chose is built, with the intent's extras.
		Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		StringBuilder texts = new StringBuilder();
		collect(reached.getWindow().getDecorView(), texts);
		System.out.println("reached: " + reached.getClass().getSimpleName() + "\ntexts:" + texts);
		// The check comes after the printout, so the reached screen's texts are shown even when it
		// fails.
		assertEquals(Splish_PagerActivity.class, reached.getClass());
	}

	/**
	 * Depth-first: an invisible view skips its whole subtree, and only TextViews with text,
	 * including buttons and edit fields, add " [text]".
	 */
	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
