/*
 * Tests the start path by driving the main looper's clock. splashThenNext builds StartActivity,
 * checks that nothing starts at once, advances 3000 ms and returns the intent the finishing splash
 * started. The first test follows the guide on a first run and checks that isFirstIn is stored as
 * false, so a second splash goes straight to login. The second test checks that back followed by
 * destroy leaves nothing started once the delay has passed.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import com.selvalia.taskmobile.R;

/** The start job: splash, the guide on the first run, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	private Intent splashThenNext() {
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Nothing may start before the delay, so the splash is shown for the full 3000 ms.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsGuideThenLoginAndLaterRunsGoStraightToLogin() {
		Intent next = splashThenNext();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		// Runs the main-thread work queued by the page change before the start button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(RuntimeEnvironment.getApplication()
				.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

		assertEquals(LoginActivity.class.getName(), splashThenNext().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// The clock passes the splash delay only after destroy, so any start still pending would
		// show up here; none may.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
	}
}
