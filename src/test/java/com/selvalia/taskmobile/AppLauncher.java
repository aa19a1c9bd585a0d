package com.selvalia.taskmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.selvalia.taskmobile.module.GuideActivity;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.server.StandInServer;
import com.selvalia.taskmobile.module.StartActivity;

/**
 * The start command (README): runs the app from its launcher activity under Robolectric, as a new
 * install and then as a later start. It plays the host's part only: it follows each activity that the
 * app starts, does what a user does on a screen that waits for input, prints the screens in order
 * and saves a PNG of each under target/screens/. Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	private final File screens = new File("target/screens");
	private int shot;

	/** What a user does on a screen that waits for input. */
	private final Map<Class<?>, UserStep> steps = new HashMap<Class<?>, UserStep>();

	interface UserStep {
		void on(Activity activity);
	}

	@Test
	public void launch() throws Exception {
		screens.mkdirs();
		StandInServer.stop();
		StandInServer.start();
		steps.put(GuideActivity.class, new UserStep() {
			public void on(Activity guide) {
				ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				idle();
				guide.findViewById(R.id.guide_start).performClick();
			}
		});
		steps.put(LoginActivity.class, new UserStep() {
			public void on(Activity login) {
				// README: a user of the server stand-in's data
				((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
				((EditText) login.findViewById(R.id.login_password)).setText("123456");
				login.findViewById(R.id.login_button).performClick();
			}
		});
		System.out.println("== new install");
		follow(new Intent(Intent.ACTION_MAIN).setClassName("com.selvalia.taskmobile", StartActivity.class.getName()));
		System.out.println("== later start");
		follow(new Intent(Intent.ACTION_MAIN).setClassName("com.selvalia.taskmobile", StartActivity.class.getName()));
	}

	/** Starts the intent's activity and every activity it leads to. */
	private void follow(Intent intent) throws Exception {
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			System.out.println("screen: " + cls.getSimpleName());
			if (!activity.isFinishing()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				save(activity, cls.getSimpleName());
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null && steps.containsKey(cls)) {
				steps.get(cls).on(activity);
				long deadline = System.currentTimeMillis() + 20000;
				while (next == null && System.currentTimeMillis() < deadline) {
					idle();
					Thread.sleep(10);
					next = shadowOf(activity).getNextStartedActivity();
				}
			}
			if (next == null && activity instanceof TabActivityGroup) {
				tour((TabActivityGroup) activity);
			}
			intent = next;
		}
	}

	/** The tab screen: each tab in turn. */
	private void tour(TabActivityGroup tabs) throws Exception {
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.tabHost);
		for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
			tabHost.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			System.out.println("tab: " + tabHost.getCurrentTabTag());
			save(tabs, "tab_" + tabHost.getCurrentTabTag());
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d_%s.png", ++shot, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
