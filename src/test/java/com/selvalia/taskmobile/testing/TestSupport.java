package com.selvalia.taskmobile.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.task.QuestionActivity_new;
import com.selvalia.taskmobile.server.StandInServer;

/** What the job tests share: the server stand-in, waiting for answers, following screens. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The server stand-in with the state of data.json (what earlier tests changed is gone). */
	public static void freshServer() {
		StandInServer.stop();
		StandInServer.start();
	}

	/** Runs the main looper until cond holds (HTTP answers arrive on it), at most 20 s. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen that from starts, checks its class and starts it as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] intent = new Intent[1];
		waitUntil(expected.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(intent[0].getComponent());
		assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** The question page of qa whose title is title (null: any page). */
	public static View page(QuestionActivity_new qa, String title) {
		ViewGroup pager = (ViewGroup) qa.findViewById(R.id.questionViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.taskTitle);
			if (t != null && (title == null || t.getText().toString().equals(title))) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The view of row position (0: the header row) of a list laid out on a 480 x 1600 screen. */
	public static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The state a login leaves behind (LoginJobTest checks the login itself). */
	public static void loggedIn(String uid, String phone, String passWord) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("phone", phone).putString("passWord", passWord)
				.putString("auto", "1").commit();
		UserInfo.getUniqueInstance().setuId(uid);
	}
}
