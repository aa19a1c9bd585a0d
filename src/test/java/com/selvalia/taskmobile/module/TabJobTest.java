/*
 * Checks the tab screen as a logged-in user sees it. Credentials stored with TestSupport.loggedIn
 * make the login screen open TabActivityGroup directly, with three tabs and "work" selected first.
 * Background requests must each leave exactly one UPDATE_INFO row and one COUNTER_INFO row in the
 * afinal database. The server's newer version marks the settings tab icon, and the account counts
 * shown on revisiting the counter tab must match the stored row. Back asks first, and only the
 * positive button closes the tabs.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import com.google.gson.Gson;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.module.account.Counter;
import com.selvalia.taskmobile.module.setting.SettingsActivity;
import com.selvalia.taskmobile.module.task.TaskActivity;
import com.selvalia.taskmobile.testing.TestSupport;

import net.tsz.afinal.FinalDb;

/** 首页三个页签，后台的新版本检查和账户信息，返回键先确认 */
@RunWith(RobolectricTestRunner.class)
public class TabJobTest {

	@Test
	public void tabsOpenTheirScreensStoreUpdateAndAccountInfoAndBackAsksFirst() {
		TestSupport.freshServer();
		TestSupport.loggedIn("u1001", "13800000001", "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TabActivityGroup tabs = TestSupport.next(login, TabActivityGroup.class);
		TabHost host = (TabHost) tabs.findViewById(R.id.tabHost);
		assertEquals(3, host.getTabWidget().getTabCount());
		assertEquals("work", host.getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getActivity("work") instanceof TaskActivity);

		FinalDb db = FinalDb.create(tabs, "afinal.db", true, Tools.getCurrentVersion(tabs), null);
		// The two rows come from separate background requests, so the wait needs both; a count of
		// exactly one each also rules out duplicate rows.
		TestSupport.waitUntil("UPDATE_INFO and COUNTER_INFO", () -> db.findAllByWhere(UserInfoToDB.class, "mytype='UPDATE_INFO'").size() == 1
				&& db.findAllByWhere(UserInfoToDB.class, "mytype='COUNTER_INFO'").size() == 1);
		// 服务器上的版本 2 比本机的 1 新：设置页签显示新版本标记
		ImageView setting = (ImageView) host.getTabWidget().getChildTabViewAt(2);
		// The tab view at index 2 is the settings icon; getCreatedFromResId tells which drawable
		// it was built from.
		assertEquals(R.drawable.setting_new, shadowOf(setting.getDrawable()).getCreatedFromResId());

		List<UserInfoToDB> counterInfo = db.findAllByWhere(UserInfoToDB.class, "mytype='COUNTER_INFO'");
		// The expected counts are parsed with Gson from the stored COUNTER_INFO row, so the screen
		// is compared with that data rather than with fixed numbers.
		RegisterJSON.RetData account = new Gson().fromJson(counterInfo.get(0).getMyinfo(), RegisterJSON.class).getRetData();
		host.setCurrentTabByTag("counter");
		Counter counter = (Counter) tabs.getLocalActivityManager().getActivity("counter");
		// 账户页签在加页签时就已建好，回到它时重新取账户信息并显示
		TextView pending = (TextView) counter.findViewById(R.id.counter_pending);
		TestSupport.waitUntil("the account counts", () -> account.getMyPending().equals(pending.getText().toString()));
		assertEquals(account.getMyQualified(), ((TextView) counter.findViewById(R.id.counter_qualified)).getText().toString());
		assertEquals(account.getMyFailure(), ((TextView) counter.findViewById(R.id.counter_failure)).getText().toString());
		host.setCurrentTabByTag("setting");
		assertTrue(tabs.getLocalActivityManager().getActivity("setting") instanceof SettingsActivity);
		// Once the settings tab has been opened, its icon goes back to the plain drawable.
		assertEquals(R.drawable.setting, shadowOf(setting.getDrawable()).getCreatedFromResId());

		tabs.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗？", shadowOf(ask).getTitle().toString());
		// Showing the dialog alone must not finish the tabs.
		assertTrue(!tabs.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Closing follows the positive click but not in the same step, so the test waits for
		// isFinishing.
		TestSupport.waitUntil("the tabs to close", tabs::isFinishing);
	}
}
