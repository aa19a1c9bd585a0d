/*
 * Drives TaskActivity under Robolectric against the server StandInServer runs, with u1001 logged
 * in before each test. tasksTab builds the activity, and loaded runs the main looper until a list
 * shows an exact number of titled rows. The location test sets the device position, opens the map
 * so a fix is taken, and waits for the TaskTempSave cache in afinal.db to change before reading a
 * fresh TaskActivity. The failure test stops the server and restarts it in finally.
 */
package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalDb;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.view.ViewFlow;
import com.selvalia.taskmobile.entity.TaskTempSave;
import com.selvalia.taskmobile.module.setting.SettingsActivity;
import com.selvalia.taskmobile.server.StandInServer;
import com.selvalia.taskmobile.testing.TestSupport;

/** 任务页：两个列表、横幅、下拉刷新、搜索、图片、我的任务 */
@RunWith(RobolectricTestRunner.class)
public class TaskListJobTest {

	/**
	 * The five task titles: HOME1 and HOME2 are expected in R.id.lv_zhaijiali; BJ1, BJ2 and SH are
	 * expected in R.id.lv_paochuqu.
	 */
	static final String HOME1 = "家庭饮水习惯调查_线上问卷", HOME2 = "手机使用时长调查_快速问卷", BJ1 = "超市货架检查_北京东城",
			BJ2 = "便利店价格采集_北京朝阳", SH = "商场导购服务暗访_上海黄浦";

	/**
	 * freshServer resets server state between tests, and loggedIn sets the uid that cachedList's
	 * uid='u1001' filter depends on.
	 */
	@Before
	public void setUp() {
		TestSupport.freshServer();
		TestSupport.loggedIn("u1001", "13800000001", "123456");
	}

	/** 首页各页签给任务页的 intent（TabActivityGroup 的 work 页签） */
	static ActivityController<TaskActivity> tasksTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class);
		intent.putExtra("flag", "0");
		intent.putExtra("register", (String) null);
		return Robolectric.buildActivity(TaskActivity.class, intent).setup();
	}

	/** 列表上显示的行（任务名） */
	static List<String> rows(View root, int listId) {
		List<String> names = new ArrayList<String>();
		ListView lv = (ListView) root.findViewById(listId);
		ListAdapter ad = lv == null ? null : lv.getAdapter();
		// Each row is built fresh with a null convertView. A list with no adapter yields an empty
		// list, and rows without R.id.mainListTitle are left out, so indexes here are not list
		// positions.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			View row = ad.getView(i, null, lv);
			TextView t = row == null ? null : (TextView) row.findViewById(R.id.mainListTitle);
			if (t != null) {
				names.add(t.getText().toString());
			}
		}
		return names;
	}

	static View row(View root, int listId, int i) {
		ListView lv = (ListView) root.findViewById(listId);
		// i is a data index: adding getHeaderViewsCount skips the header views, so i = 0 is the
		// first task row.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static List<String> loaded(TaskActivity a, int listId, int count) {
		// The wait is for an exact count, so a count of 0 waits for a filter to empty the list; if
		// the count is not reached, the test fails after 20 s.
		TestSupport.waitUntil("list rows", () -> rows(a.getWindow().getDecorView(), listId).size() == count);
		return rows(a.getWindow().getDecorView(), listId);
	}

	private static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// Feeds a down, move and up straight to onTouchEvent: a 400 px downward drag at x 10 over
		// 100 ms.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void listsBannersRefreshSearchPictureAndMyTasks() throws Exception {
		ActivityController<TaskActivity> tab = tasksTab();
		TaskActivity a = tab.get();
		View root = a.getWindow().getDecorView();
		assertEquals(Arrays.asList(HOME1, HOME2), loaded(a, R.id.lv_zhaijiali, 2));
		assertEquals(Arrays.asList(BJ1, BJ2, SH), loaded(a, R.id.lv_paochuqu, 3));
		TestSupport.waitUntil("banners", () -> ((ViewFlow) a.findViewById(R.id.viewflow)).getAdapter() != null);
		ViewFlow flow = (ViewFlow) a.findViewById(R.id.viewflow);
		assertTrue(flow.getAdapter().getItem(0).toString().endsWith("storage/banner/b1.png"));
		assertTrue(flow.getAdapter().getItem(1).toString().endsWith("storage/banner/b2.png"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_toplb).getVisibility());

		// 别人点开了第一个任务；下拉刷新后关注数变了
		InputStream in = new URL(SysCons.PCOUNT + "?taskid=t1001&uId=u1002").openStream();
		// Opening the stream sends the request for u1002 viewing t1001; nothing is read from it.
		in.close();
		pull(a.findViewById(R.id.lv_zhaijiali));
		// Row 0 shows the raised count only after the pull has refreshed the list.
		TestSupport.waitUntil("refresh", () -> ((TextView) row(root, R.id.lv_zhaijiali, 0).findViewById(R.id.mainListNum))
				.getText().toString().equals("关注：237人"));

		// 设置页打开搜索栏，回到任务页按名称搜索
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.sb_SwitchButton).performClick();
		// The switch is clicked on a separate SettingsActivity; the test relies on the tab's pause
		// and resume before expecting rl_topsearch to be shown.
		tab.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_topsearch).getVisibility());
		((EditText) a.findViewById(R.id.etSearch)).setText("超市");
		// With 超市 typed, lv_zhaijiali empties and lv_paochuqu keeps only BJ1, the one title
		// containing it.
		assertEquals(Arrays.asList(), loaded(a, R.id.lv_zhaijiali, 0));
		assertEquals(Arrays.asList(BJ1), loaded(a, R.id.lv_paochuqu, 1));
		a.findViewById(R.id.ivDeleteText).performClick();
		assertEquals(Arrays.asList(BJ1, BJ2, SH), loaded(a, R.id.lv_paochuqu, 3));

		// 点任务图片看大图
		row(root, R.id.lv_paochuqu, 0).findViewById(R.id.iv_ppzactivity).performClick();
		// next waits for the intent the click started and builds that activity from it.
		QuestionImageActivity_new image = TestSupport.next(a, QuestionImageActivity_new.class);
		assertTrue(image.getIntent().getStringExtra("uri").endsWith("storage/list/t2001.png"));

		// 我的任务
		View mine = (View) a.findViewById(R.id.taskNO).getParent();
		mine.performClick();
		TestSupport.next(a, OtherTasksActivity.class);
		assertTrue(a.isFinishing());
	}

	/** 定位之后"跑出去"只列 50 公里内的任务：王府井旁是两个北京的，南京东路旁是上海的 */
	@Test
	public void outdoorListFollowsTheDevicesLocation() {
		// Each call builds three TaskActivity instances at a new position, so the second assertion
		// sees the list for the Shanghai position.
		assertEquals(Arrays.asList(BJ1, BJ2), loaded(restartedAt(39.9146, 116.4036), R.id.lv_paochuqu, 2));
		assertEquals(Arrays.asList(SH), loaded(restartedAt(31.2361, 121.4793), R.id.lv_paochuqu, 1));
	}

	/** 设备在此处：任务页进地图取得定位，再开两次任务页（先显示缓存，新列表存进缓存，下次才显示） */
	private static TaskActivity restartedAt(double lat, double lon) {
		TaskMapJobTest.deviceAt(lat, lon);
		TaskActivity a = tasksTab().get();
		// The first load must finish here, because cachedList takes the last row and would fail on
		// an empty table.
		loaded(a, R.id.lv_zhaijiali, 2);
		String before = cachedList();
		a.findViewById(R.id.bt_map).performClick();
		BaiduMap map = ((MapView) TestSupport.next(a, BaiduMapActivity.class).findViewById(R.id.baidumapView)).getMap();
		TestSupport.waitUntil("location", () -> !map.getMarkers().isEmpty());
		// This instance is discarded: its request with the new position rewrites the cache, which
		// the next wait detects by comparing against before.
		tasksTab();
		TestSupport.waitUntil("list cached", () -> !cachedList().equals(before));
		return tasksTab().get();
	}

	private static String cachedList() {
		// Takes all TaskTempSave rows for u1001 and treats the last row returned as the newest
		// cache entry.
		List<TaskTempSave> l = FinalDb.create(RuntimeEnvironment.getApplication(), "afinal.db", true, 1, null)
				.findAllByWhere(TaskTempSave.class, "uid='u1001'");
		return l.get(l.size() - 1).getTaskData();
	}

	@Test
	public void listFallsBackToTheCacheWhenTheRequestFails() {
		// A successful first load gives u1001 a cached list to fall back on.
		loaded(tasksTab().get(), R.id.lv_zhaijiali, 2);
		StandInServer.stop();
		try {
			TaskActivity a = tasksTab().get();
			assertEquals(Arrays.asList(HOME1, HOME2), loaded(a, R.id.lv_zhaijiali, 2));
			assertEquals(Arrays.asList(BJ1, BJ2, SH), loaded(a, R.id.lv_paochuqu, 3));
			// With the server down, the pull shows the 连接超时 toast and leaves the cached rows in
			// place.
			pull(a.findViewById(R.id.lv_zhaijiali));
			TestSupport.waitUntil("refresh fails", () -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(Arrays.asList(HOME1, HOME2), rows(a.getWindow().getDecorView(), R.id.lv_zhaijiali));
			// 没有缓存的用户什么也看不到，只有提示
			TestSupport.loggedIn("u1002", "13800000002", "123456");
			TaskActivity b = tasksTab().get();
			TestSupport.waitUntil("first load fails", () -> b.getString(R.string.timeout).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, ((ViewPager) b.findViewById(R.id.vPager)).getChildCount());
		} finally {
			StandInServer.start();
		}
	}
}
