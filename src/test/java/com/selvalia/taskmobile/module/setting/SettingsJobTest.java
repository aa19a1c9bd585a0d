/*
 * Robolectric tests that drive the settings tab end to end and check its rules. Most job tests log
 * in through LoginActivity, follow the started intent into TabActivityGroup, click tab index 2 and
 * take the SettingsActivity registered under "setting". The rules tests skip the login screen and
 * build single activities on top of TestSupport.loggedIn. The tabs field keeps the
 * TabActivityGroup controller so later steps can pause and resume it or read what it started.
 * Background work is awaited with waitUntil on a condition, and rows and chat wait until a list
 * holds an exact number of entries.
 */
package com.selvalia.taskmobile.module.setting;

import static com.selvalia.taskmobile.testing.TestSupport.row;
import static com.selvalia.taskmobile.testing.TestSupport.text;

import static com.selvalia.taskmobile.testing.TestSupport.next;
import static com.selvalia.taskmobile.testing.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.tsz.afinal.FinalDb;

import com.jialin.chat.Message;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.server.StandInServer;
import com.selvalia.taskmobile.testing.TestSupport;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** The settings tab's jobs: notifications and push messages, customer-service chat, updates, the switch and the other rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/**
	 * Pushed description text, asserted both as the details body and as the stored row's title, so
	 * the pushed description must end up as the kept notice's content.
	 */
	private static final String PUSHED = "本周新上线“社区药店陈列检查”任务，欢迎领取。";

	/**
	 * Set by settingsOf, so it stays null in tests that build their activities directly instead of
	 * going through the tabs.
	 */
	private ActivityController<TabActivityGroup> tabs;

	@Before
	public void setUp() {
		// TestSupport.freshServer runs before every test, and tearDown calls it again after a
		// changed data file, so each test starts against the data it expects.
		TestSupport.freshServer();
	}

	@Test
	public void notificationsOpenMarkReadAndDelete() {
		SettingsActivity settings = settingsTab();
		// The unread mark must appear before anything is opened, which shows the settings page has
		// loaded notices and found unread ones.
		waitUntil("unread mark", () -> settings.findViewById(R.id.hasnewnotify).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.notification).performClick();
		NotificationActivity notes = next(settings, NotificationActivity.class);
		// This user starts with exactly three notices from the server.
		ListView list = rows(notes, 3);
		assertEquals("【活动】http", text(row(list, 0), R.id.notificationTitle).substring(0, 8));
		assertEquals("2026-11-14", text(row(list, 2), R.id.notificationTime));

		// Row 2 holds a plain notice, so a click opens NotificationDetailsActivity; row 0, whose
		// title has an http address after its tag, opens the web variant below instead.
		list.performItemClick(row(list, 2), 2, 2);
		NotificationDetailsActivity details = next(notes, NotificationDetailsActivity.class);
		assertTrue(text(details, R.id.notificationDetails).contains("审核合格"));
		details.back(null);
		// back() ends the details screen with result code 88, the same code the rules test feeds
		// to onActivityResult to mark a row as read.
		assertEquals(88, shadowOf(details).getResultCode());

		list.performItemClick(row(list, 0), 0, 0);
		NotificationDetailsWebActivity web = next(notes, NotificationDetailsWebActivity.class);
		assertTrue(shadowOf(web.webview).getLastLoadedUrl().endsWith("/task_mobile/storage/notice/guide.html"));

		// Long-clicking row 1 and confirming deletes it; the list drops to 2 and the former row 2,
		// id n001, moves up to index 1.
		notes.onItemLongClick(list, row(list, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", () -> list.getCount() == 2);
		assertEquals("n001", text(row(list, 1), R.id.notificationGold));

		// Rows 0 and 2 were read and row 1 was deleted, so after the pause/resume cycle nothing is
		// unread and the mark must hide.
		tabs.pause().resume();
		waitUntil("no unread mark", () -> settings.findViewById(R.id.hasnewnotify).getVisibility() == View.GONE);
		settings.findViewById(R.id.notification).performClick();
		// Reopening still shows 2 rows, so the deletion held on the server and was not only local.
		rows(next(settings, NotificationActivity.class), 2);
	}

	@Test
	public void aPushMessageOpensItsDetailsAndIsKeptAndCounted() throws Exception {
		settingsTab();
		// The push is built by hand and sent straight to PushReceiver with
		// PushMessageReceiver.EXTRA_MESSAGE, so the test exercises the receiver without a push
		// service.
		MiPushMessage m = new MiPushMessage();
		m.setMessageId("m2001");
		m.setTitle("新任务上线");
		m.setDescription(PUSHED);
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra(PushMessageReceiver.EXTRA_MESSAGE, m));
		// The receiver opens the details screen on top of the tab group.
		NotificationDetailsActivity details = next(tabs.get(), NotificationDetailsActivity.class);
		assertEquals("新任务上线", text(details, R.id.notificationName));
		assertEquals(PUSHED, text(details, R.id.notificationDetails));

		details.onBackPressed();
		// Pressing back on a details screen opened by a push starts LoginActivity, so the tabs are
		// entered again from that login screen.
		SettingsActivity settings = settingsOf(next(details, LoginActivity.class));
		settings.findViewById(R.id.notification).performClick();
		// Four rows: the three server notices plus the pushed one, kept locally and placed first.
		ListView list = rows(next(settings, NotificationActivity.class), 4);
		assertEquals("m2001", text(row(list, 0), R.id.notificationGold));
		// The row title shows the pushed description, and the gold field shows the push's message
		// id.
		assertEquals(PUSHED, text(row(list, 0), R.id.notificationTitle));
		// 应用报过一次，这里再报一次
		assertTrue(get(SysCons.SERVER + "messageCount.json?messageId=m2001").contains("\"count\":\"2\""));
	}

	@Test
	public void chatShowsTheHistoryAndSendsAMessage() {
		SettingsActivity settings = settingsTab();
		settings.findViewById(R.id.customer_msg).performClick();
		LeaveMessageActivity chat = next(settings, LeaveMessageActivity.class);
		// Five history messages come from the server before anything is sent.
		ListView list = chat(chat, 5);
		assertEquals("您好，审核通过后酬金立即计入可兑换金额，满5元即可兑换。", said(list, 4));
		send(chat, "兑换的钱为什么还没到？");
		// The sent text is added at index 5 straight away, before any reply arrives.
		assertEquals("兑换的钱为什么还没到？", said(list, 5));
		// The automatic reply arrives as a seventh entry, at index 6.
		waitUntil("reply", () -> list.getCount() == 7);
		assertEquals("Re:感谢您的留言,我们会尽快处理您反馈!", said(list, 6));

		settings.findViewById(R.id.customer_msg).performClick();
		// Reopening the chat shows 6 entries with the sent message at index 5, so the history
		// keeps the user's message but not the automatic reply.
		assertEquals("兑换的钱为什么还没到？", said(chat(next(settings, LeaveMessageActivity.class), 6), 5));
	}

	@Test
	public void anUpdateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		SettingsActivity settings = settingsTab();
		// 任务页的自动检查已提示过（可选更新，可以以后再说）
		AlertDialog auto = offer(null);
		// The negative button puts off the optional update, which still leaves the new-version
		// mark on the settings page.
		auto.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil("new version mark", () -> settings.findViewById(R.id.hasnew).getVisibility() == View.VISIBLE);

		settings.findViewById(R.id.version).performClick();
		// Passing the first dialog makes offer wait for a newer one opened by the version row, not
		// the one already shown.
		AlertDialog offer = offer(auto);
		assertEquals("1.任务列表支持搜索\n2.地图上可预约任务\n3.修复若干问题", shadowOf(offer).getMessage().toString());
		// The manual check shows the same change notes as the automatic one.
		assertEquals(shadowOf(offer).getMessage(), shadowOf(auto).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the download start and show its ProgressDialog, which is
		// then the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent[] install = new Intent[1];
		// The installer intent is read from the settings activity once the download finishes.
		waitUntil("installer", () -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		// Progress reads 100 by the time the installer is started.
		assertEquals(100, progress.getProgress());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The intent's data path points to the downloaded file, and its bytes are read back to
		// compare the whole package.
		assertEquals("stand-in update package, version 2",
				new String(Files.readAllBytes(Paths.get(install[0].getData().getPath())), StandardCharsets.UTF_8));
	}

	@Test
	public void theSearchSwitchTheOtherRowsAndExit() {
		SettingsActivity settings = settingsTab();
		TabHost host = (TabHost) tabs.get().findViewById(R.id.tabHost);
		View search = tabs.get().getLocalActivityManager().getActivity("work").findViewById(R.id.rl_topsearch);
		// The search bar on the "work" tab starts hidden.
		assertEquals(View.GONE, search.getVisibility());
		settings.findViewById(R.id.sb_SwitchButton).performClick();
		// The switch on the settings page only takes effect on the work tab after switching to tab
		// 1, so the test switches tabs before each check.
		host.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(View.VISIBLE, search.getVisibility());
		// Back to tab 2 so the switch can be clicked again to turn the search bar off.
		host.getTabWidget().getChildTabViewAt(2).performClick();
		settings.findViewById(R.id.sb_SwitchButton).performClick();
		host.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals(View.GONE, search.getVisibility());
		host.getTabWidget().getChildTabViewAt(2).performClick();

		settings.findViewById(R.id.help).performClick();
		next(settings, HelpActivity.class);
		settings.findViewById(R.id.about).performClick();
		assertEquals("版本 1.0", text(next(settings, AboutUsActivity.class), R.id.aboutus_version));
		settings.findViewById(R.id.i_publish).performClick();
		next(settings, PubishTaskActivity.class);

		settings.findViewById(R.id.logout).performClick();
		// Logout asks for confirmation; after the positive button and an idle main looper the
		// whole tab group must be finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.get().isFinishing());
	}

	// ---- 规则 ----

	@Test
	public void localAndServerNotificationsMergeAndALocalOneIsDeletedOnlyHere() {
		// Logs in through TestSupport.loggedIn without any screens, so the list activity can be
		// built on its own.
		TestSupport.loggedIn("u1001", "13800000001", "123456");
		// Opens the afinal.db database with FinalDb to add locally kept notices for the activity
		// to merge.
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "afinal.db", true, 1, null);
		db.save(kept("p1", "u1001", "2026-10-01 08:00:00"));
		db.save(kept("p2", "u1001", "2026-12-01 08:00:00"));
		// p3 belongs to another user, u2002, so it must not appear: the list shows 2 local plus 3
		// server notices, 5 in all.
		db.save(kept("p3", "u2002", "2026-12-02 08:00:00"));
		NotificationActivity notes = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		ListView list = rows(notes, 5);
		// Newest send time first: p2 is later than p1, and both are later than the three server
		// notices.
		String[] order = { "p2", "p1", "n003", "n002", "n001" };
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], text(row(list, i), R.id.notificationGold));
		}
		assertEquals("【提现】您提交", text(row(list, 3), R.id.notificationTitle).substring(0, 7));

		// 读过的标题变灰
		list.performItemClick(row(list, 3), 3, 3);
		// Feeds the details screen's result code 88 by hand, which marks the opened row 3 as read
		// and greys its title.
		notes.onActivityResult(88, 88, null);
		assertEquals(notes.getResources().getColor(R.color.sc_notifytitlecolor),
				((TextView) row(list, 3).findViewById(R.id.notificationTitle)).getCurrentTextColor());

		// 服务器上没有的本地消息：服务器删除失败，本地已删
		notes.onItemLongClick(list, row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("refused", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses, the open list is not reloaded and still shows 5 rows; a newly
		// built activity shows 4, because the local copy is gone.
		assertEquals(5, list.getCount());
		rows(Robolectric.buildActivity(NotificationActivity.class).setup().get(), 4);
	}

	@Test
	public void chatCodesAreAnsweredHereAndNotSent() {
		TestSupport.loggedIn("u1001", "13800000001", "123456");
		LeaveMessageActivity chat = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
		ListView list = chat(chat, 5);
		// A bare code such as 1002 gets a matching reply at index 6 without going to the server.
		send(chat, "1002");
		waitUntil("reply", () -> list.getCount() == 7);
		assertTrue(said(list, 6).startsWith("Re:周二00点后至周日23:59期间兑换"));
		// A code inside a longer message, as in this one, is still matched.
		send(chat, "请问1016");
		waitUntil("reply", () -> list.getCount() == 9);
		assertTrue(said(list, 8).startsWith("Re:关注微信订阅号"));
		// A newly opened chat still has only the 5 history messages, so neither the codes nor the
		// replies were saved on the server.
		chat(Robolectric.buildActivity(LeaveMessageActivity.class).setup().get(), 5);
	}

	@Test
	public void aForcedUpdateCannotBePutOffAndWithoutANewerVersionItSaysLatest() throws Exception {
		// Sets upgradeStatus from "0" to "1" for the entry whose notes end with this text, which
		// makes the offered update forced.
		serverWith("修复若干问题;\", \"upgradeStatus\": \"0\"", "修复若干问题;\", \"upgradeStatus\": \"1\"");
		TestSupport.loggedIn("u1001", "13800000001", "123456");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.version).performClick();
		AlertDialog offer = offer(null);
		// A forced offer cannot be cancelled and has no "later" button.
		assertFalse(shadowOf(offer).isCancelable());
		assertEquals(View.GONE, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		// Each serverWith call starts again from the original data.json, so the forced flag goes
		// back to "0" here and only the version drops from "2" to "1", no newer than the app.
		serverWith("{\"version\": \"2\"", "{\"version\": \"1\"");
		SettingsActivity latest = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		latest.findViewById(R.id.version).performClick();
		waitUntil("latest", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // 只有已关的进度框，没有更新提示
		assertEquals(View.GONE, latest.findViewById(R.id.hasnew).getVisibility());
	}

	@After
	public void tearDown() {
		// The property is set only by serverWith, so tests that used the default data skip the
		// extra reset.
		if (System.getProperty(StandInServer.DATA_PROPERTY) != null) {
			System.clearProperty(StandInServer.DATA_PROPERTY);
			TestSupport.freshServer();
		}
	}

	/** 服务器换用 data.json 里 from 改成 to 的数据 */
	private static void serverWith(String from, String to) throws IOException {
		// The path is relative, so the tests must run with the project root as the working
		// directory.
		String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
		// Fails at once if the data file no longer contains the text to replace, instead of
		// silently serving unchanged data.
		assertTrue(data.contains(from));
		Path file = Files.createTempFile("data", ".json");
		Files.write(file, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
		// The property must be set before freshServer, which then serves the changed copy in the
		// temp file.
		System.setProperty(StandInServer.DATA_PROPERTY, file.toString());
		TestSupport.freshServer();
	}

	/** 等一个新的（不是 before 的）更新提示框 */
	private static AlertDialog offer(AlertDialog before) {
		// One-element array so the lambda can hand back the dialog it found.
		AlertDialog[] d = new AlertDialog[1];
		// ProgressDialog is a subclass of AlertDialog, so it is excluded along with the earlier
		// dialog; the wait ends only on a new offer dialog.
		waitUntil("update dialog", () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& d[0] != before && !(d[0] instanceof ProgressDialog));
		return d[0];
	}

	/**
	 * A local notice of type "activity" for the given user, with content "推送" followed by its id,
	 * so each row can be told apart.
	 */
	private static NotificationInfo kept(String id, String uid, String sendTime) {
		NotificationInfo n = new NotificationInfo();
		n.setId(id);
		n.setUid(uid);
		n.setType("activity");
		n.setSendTime(sendTime);
		n.setContent("推送" + id);
		return n;
	}

	private static String get(String url) throws IOException {
		// Plain GET on a server URL, returning the body as UTF-8 text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 登录后点到设置页 */
	private SettingsActivity settingsTab() {
		// The phone and password match the account used by TestSupport.loggedIn in the rules
		// tests.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		return settingsOf(login);
	}

	/** from 打开的首页里点到设置页 */
	private SettingsActivity settingsOf(Activity from) {
		Intent[] next = new Intent[1];
		// Waits until the given activity has started something, then checks that it is the tab
		// group.
		waitUntil("tabs", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(TabActivityGroup.class.getName(), next[0].getComponent().getClassName());
		// Builds the tab group from the intent that was actually started, so any extras the app
		// put on it reach the tabs.
		tabs = Robolectric.buildActivity(TabActivityGroup.class, next[0]).setup();
		((TabHost) tabs.get().findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(2).performClick();
		// Index 2 is the settings tab; its activity is looked up in the LocalActivityManager under
		// "setting".
		return (SettingsActivity) tabs.get().getLocalActivityManager().getActivity("setting");
	}

	private static ListView rows(NotificationActivity a, int n) {
		ListView list = (ListView) a.findViewById(R.id.notification_list);
		// The adapter is null until the data arrives, and the count must match exactly, so a list
		// that stays at 3 when 2 are expected makes the wait fail.
		waitUntil(n + " rows", () -> list.getAdapter() != null && list.getCount() == n);
		return list;
	}

	private static ListView chat(LeaveMessageActivity a, int n) {
		ListView list = (ListView) a.findViewById(R.id.messageListview);
		waitUntil(n + " messages", () -> list.getAdapter() != null && list.getCount() == n);
		return list;
	}

	private static String said(ListView list, int position) {
		// Chat adapter items are Message objects, so the text comes from getContent rather than
		// from row views.
		return ((Message) list.getAdapter().getItem(position)).getContent();
	}

	/** 在输入栏里打字、点“发送” */
	private static void send(LeaveMessageActivity a, String text) {
		// The input bar is found by child index: its child 1 is the text field and child 3 the
		// send button, so a change in the toolbox layout breaks this helper.
		ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.messageInputToolBox)).getChildAt(0);
		((EditText) bar.getChildAt(1)).setText(text);
		bar.getChildAt(3).performClick();
	}

}
