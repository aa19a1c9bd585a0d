/*
 * Checks what happens when a task is opened from the task tab. It covers the detail page fields
 * and the extras handed to the answering screen, and refusals when saved later-answers fill the
 * remaining count or the task was already joined. It also covers the preview pager and the
 * campaign badge list. Rows are tapped through tapRow, which offsets by header views, and screens
 * are reached through TestSupport.next; shown flattens a view tree's text so tests can match what
 * a page displays.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.module.task.TaskListJobTest.loaded;
import static com.selvalia.taskmobile.module.task.TaskListJobTest.tasksTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.testing.TestSupport;

/** 点开任务：详情、开始答题、预览问卷、活动 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailJobTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
		// Logged in as the first account, whose counts and joined tasks the assertions depend on.
		TestSupport.loggedIn("u1001", "13800000001", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void tapRow(TaskActivity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		// i counts data rows, and adding the header count gives the adapter position; the row view
		// is built so that the click listener receives a real view.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// Reads the whole GET response as UTF-8 text.
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}

	@Test
	public void openTasksWithAndWithoutAddressAndStartAnswering() throws Exception {
		TaskActivity a = tasksTab().get();
		loaded(a, R.id.lv_zhaijiali, 2);
		tapRow(a, R.id.lv_zhaijiali, 0);
		TaskDescripeActivity td = TestSupport.next(a, TaskDescripeActivity.class);
		// The task tab finishes once the detail page opens.
		assertTrue(a.isFinishing());
		assertEquals("家庭饮水习惯调查_线上问卷", text(td, R.id.tv_taskName));
		assertEquals("奖励：￥5.00~￥8.00", text(td, R.id.tv_reward));
		assertEquals("剩余次数：3", text(td, R.id.tv_count)); // 5 次里已做过 2 次
		assertTrue(get(SysCons.GOLD_SORT_TASK + "?uId=u1001").contains("\"pcount\":\"237\"")); // PCOUNT 记下了这次点开
		td.findViewById(R.id.btn_start).performClick();
		Intent qa = shadowOf(td).getNextStartedActivity();
		assertEquals(QuestionActivity_new.class.getName(), qa.getComponent().getClassName());
		assertEquals("t1001", qa.getStringExtra("subTaskId"));
		// The remaining count, not the total, is passed on as executeNum.
		assertEquals("3", qa.getStringExtra("executeNum"));

		// 有地址的任务直接进详情，详情取它的任务点（王府井那个已做过）
		TaskActivity b = tasksTab().get();
		loaded(b, R.id.lv_paochuqu, 3);
		tapRow(b, R.id.lv_paochuqu, 0);
		TaskDescripeActivity spot = TestSupport.next(b, TaskDescripeActivity.class);
		// The spots load after the page opens, so the test waits until the count reflects the one
		// spot already done.
		TestSupport.waitUntil("spots", () -> text(spot, R.id.tv_count).equals("剩余次数：1"));
		assertEquals("地址：北京市东城区东长安街1号便民超市\n北京市东城区王府井大街88号生活超市", text(spot, R.id.tv_address));
		spot.findViewById(R.id.btn_start).performClick();
		assertEquals("s2001a", shadowOf(spot).getNextStartedActivity().getStringExtra("subTaskId"));
	}

	@Test
	public void opensAreRefusedWhenDraftsFillExecuteNumOrTaskIsJoined() throws Exception {
		File drafts = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + SysCons.LATER_ANSWERS
				+ File.separator + "t1001");
		drafts.mkdirs();
		// Three empty answer sheets in the task's LATER_ANSWERS folder match the three runs left
		// on the server.
		for (int i = 0; i < 3; i++) { // 服务端说还能做 3 次
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(drafts, "r" + i + ".dat")));
			out.writeObject(new AllSaveQuestionAnswer()); // 稍后提交时存下的答卷
			out.close();
		}
		TaskActivity a = tasksTab().get();
		loaded(a, R.id.lv_zhaijiali, 2);
		assertEquals("3", text(a, R.id.taskNO)); // 我的任务角标：待提交的份数
		tapRow(a, R.id.lv_zhaijiali, 0);
		// With the drafts equal to the remaining count, opening is refused with an alert instead
		// of a detail page.
		TestSupport.waitUntil("limit alert", () -> ShadowAlertDialog.getLatestDialog() != null && "您已达到该任务的执行次数上限"
				.equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
		// 少一份草稿就又能做
		new File(drafts, "r0.dat").delete();
		tapRow(a, R.id.lv_zhaijiali, 0);
		TaskDescripeActivity td = TestSupport.next(a, TaskDescripeActivity.class);
		// Two drafts against three remaining runs leave one.
		assertEquals("剩余次数：1", text(td, R.id.tv_count));

		TaskActivity b = tasksTab().get();
		loaded(b, R.id.lv_zhaijiali, 2);
		tapRow(b, R.id.lv_zhaijiali, 1);
		// Row 1 is a task already joined: only a toast appears and no activity starts.
		assertEquals("您已参与过该任务", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** 视图里显示的文字（列表取其各项） */
	static String shown(View v) {
		// A TextView adds its text; a ListView adds each adapter item's toString, not its row
		// views; other ViewGroups recurse. The ListView check precedes the ViewGroup one because a
		// ListView is also a ViewGroup and would otherwise yield only its laid-out children.
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
				b.append(((ListView) v).getAdapter().getItem(i)).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	@Test
	public void previewShowsEveryQuestionPage() {
		TaskActivity a = tasksTab().get();
		loaded(a, R.id.lv_zhaijiali, 2);
		tapRow(a, R.id.lv_zhaijiali, 0);
		TaskDescripeActivity td = TestSupport.next(a, TaskDescripeActivity.class);
		td.findViewById(R.id.btn_preview).performClick();
		QuestionPreviewActivity p = TestSupport.next(td, QuestionPreviewActivity.class);
		ViewPager pager = (ViewPager) p.findViewById(R.id.questionViewPager);
		TestSupport.waitUntil("questions", () -> pager.getAdapter() != null);
		assertEquals("家庭饮水习惯调查_线上问卷", text(p, R.id.questionTitle));
		assertEquals(16, pager.getAdapter().getCount());
		assertTrue(shown(pager).contains("您的称呼"));
		// Each right(null) moves one page, so the loop walks pages 2 through 16 and checks the
		// counter at each step.
		for (int i = 2; i <= 16; i++) {
			p.right(null);
			assertEquals("" + i, text(p, R.id.currentNO));
		}
		// 品类题列出各品类，分页题列出它的小题
		assertTrue(shown(pager).contains("矿泉水") && shown(pager).contains("纯净水"));
		assertTrue(shown(pager).contains("1.您的年龄") && shown(pager).contains("4.感谢您的作答"));
	}

	@Test
	public void campaignBadgeListsTheCampaignsTasks() {
		TaskActivity a = tasksTab().get();
		loaded(a, R.id.lv_zhaijiali, 2);
		View row = TaskListJobTest.row(a.getWindow().getDecorView(), R.id.lv_zhaijiali, 0);
		assertEquals("首单奖励2元", ((TextView) row.findViewById(R.id.tv_activityMZ)).getText().toString());
		row.findViewById(R.id.rl_activityMZ).performClick();
		MyPPZActivityTaskActivity c = TestSupport.next(a, MyPPZActivityTaskActivity.class);
		assertEquals("首单奖励2元", text(c, R.id.tv_title));
		ListView lv = (ListView) c.findViewById(R.id.lv_ppztask);
		// Each row shows a name and a price, so two rows together give four lines.
		assertEquals("家庭饮水习惯调查_线上问卷\n￥5.00\n便利店价格采集_北京朝阳\n￥6.00\n",
				shown(lv.getAdapter().getView(0, null, lv)) + shown(lv.getAdapter().getView(1, null, lv)));
		assertEquals(2, lv.getAdapter().getCount());
		// With no header, position 1 picks the second task, t2002.
		lv.performItemClick(null, 1, 1);
		assertEquals("t2002", TestSupport.next(c, TaskDescripeActivity.class).getIntent().getStringExtra("taskId"));
	}
}
