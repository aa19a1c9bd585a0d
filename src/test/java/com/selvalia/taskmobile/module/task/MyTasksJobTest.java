/*
 * Robolectric tests that drive the "my tasks" screen end to end, starting from TestSupport's fresh
 * server and a logged-in account. Helpers open a questionnaire from the tasks tab, answer it and
 * save or submit it, then open OtherTasksActivity and read its list through the adapter. The tests
 * check the drafts, unfinished, queued-video, in-review and reviewed tabs through toasts, list
 * rows, files under external storage and the server's HTTP responses. Every step that raises a
 * dialog is followed by press, which clicks a button on the latest dialog and idles the main
 * looper so its handler runs before the next assertion.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.testing.TestSupport.page;

import static com.selvalia.taskmobile.module.task.TaskDetailJobTest.tapRow;
import static com.selvalia.taskmobile.module.task.TaskListJobTest.loaded;
import static com.selvalia.taskmobile.module.task.TaskListJobTest.tasksTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.testing.TestSupport;

/** 我的任务：草稿箱（批量提交、删除、取回备份）、未完成、未上传视频、审核中与已审核 */
@RunWith(RobolectricTestRunner.class)
public class MyTasksJobTest {

	/**
	 * Runs before every test, so no draft, queued video or server answer carries over between
	 * tests.
	 */
	@Before
	public void setUp() {
		TestSupport.freshServer();
		TestSupport.loggedIn("u1002", "13800000002", "123456");
		// The draft and video-queue directories checked through dir() live under external storage,
		// so it must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 任务页列表 listId 第 row 行点开，详情页"开始任务"，到答题页 */
	private static QuestionActivity_new open(int listId, int row) {
		TaskActivity tasks = tasksTab().get();
		// The count passed to loaded depends on the list: 2 for lv_zhaijiali and 3 for any other
		// list.
		loaded(tasks, listId, listId == R.id.lv_zhaijiali ? 2 : 3);
		tapRow(tasks, listId, row);
		TaskDescripeActivity td = TestSupport.next(tasks, TaskDescripeActivity.class);
		td.findViewById(R.id.btn_start).performClick();
		QuestionActivity_new qa = TestSupport.next(td, QuestionActivity_new.class);
		// Question pages are not ready as soon as the activity starts, so this waits until
		// page(qa, null) finds one.
		TestSupport.waitUntil("question pages", () -> page(qa, null) != null);
		return qa;
	}

	/**
	 * Moves to the next question and returns the 1-based counter. In phone() the counter goes 1,
	 * then 2, then 3 after two calls.
	 */
	private static String right(QuestionActivity_new qa) {
		qa.findViewById(R.id.questionRight).performClick();
		ShadowLooper.idleMainLooper();
		return ((TextView) qa.findViewById(R.id.currentNO)).getText().toString();
	}

	/**
	 * which is a DialogInterface button constant. Only the most recent dialog is used, so call
	 * this right after the dialog it targets appears.
	 */
	private static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 答完手机问卷（t1002）的三题 */
	private static QuestionActivity_new phone() {
		// Row 1 of lv_zhaijiali is the phone questionnaire. Its choice options are found by view
		// id, so findViewById(1) selects the option whose id is 1.
		QuestionActivity_new qa = open(R.id.lv_zhaijiali, 1);
		((EditText) page(qa, "您每天使用手机几小时？").findViewById(R.id.secondTaskEdit)).setText("3.5");
		right(qa);
		((RadioButton) page(qa, "您用手机最多做什么？").findViewById(1)).setChecked(true);
		assertEquals("3", right(qa));
		return qa;
	}

	/** 答完商场暗访（t2003）的两题 */
	private static QuestionActivity_new mall() {
		// Row 2 of lv_paochuqu is the mall visit. One answer and one move leave the counter at
		// "2".
		QuestionActivity_new qa = open(R.id.lv_paochuqu, 2);
		((RadioButton) page(qa, "进店后多久有导购接待？").findViewById(0)).setChecked(true);
		assertEquals("2", right(qa));
		return qa;
	}

	/** 稍后提交（说明框点"确定"），回到首页（有地址的任务回到详情页） */
	private static void later(QuestionActivity_new qa, Class<? extends Activity> back) {
		// The caller passes the activity it expects to land on, because the two tasks return to
		// different screens.
		qa.findViewById(R.id.endTaskLaterCommit).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.next(qa, back);
	}

	/** 任务页的"我的任务" */
	private static OtherTasksActivity myTasks() {
		TaskActivity tasks = tasksTab().get();
		((View) tasks.findViewById(R.id.taskNO).getParent()).performClick();
		OtherTasksActivity o = TestSupport.next(tasks, OtherTasksActivity.class);
		// Lets the first list load finish before the caller reads rows.
		ShadowLooper.idleMainLooper();
		return o;
	}

	private static ListView list(OtherTasksActivity o) {
		return (ListView) o.findViewById(R.id.lv_content);
	}

	/** 列表各行的"名称/子名称"（草稿按文件系统的次序列出，这里排序） */
	private static List<String> rows(OtherTasksActivity o) {
		// Idles first so any pending adapter update is reflected. A null adapter ends the loop at
		// once, which gives an empty list for a screen that shows nothing.
		ShadowLooper.idleMainLooper();
		List<String> out = new ArrayList<String>();
		ListView lv = list(o);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) v.findViewById(R.id.survery_name)).getText() + "/" + ((TextView) v.findViewById(R.id.sub_survery_name)).getText());
		}
		// Sorting makes the comparison independent of the order the screen lists rows in.
		Collections.sort(out);
		return out;
	}

	/**
	 * getView is called without a convertView, so the box is a fresh, unattached view. The tests
	 * count on its change listener recording the choice in the adapter.
	 */
	private static CheckBox box(OtherTasksActivity o, int i) {
		ListView lv = list(o);
		return (CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_uncommit);
	}

	private static void longPress(OtherTasksActivity o, int i, int which) {
		ListView lv = list(o);
		// Calls the long-click listener directly, with both position and id set to i. In these
		// tests the positive button means submit and the negative button means delete.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(i, null, lv), i, i);
		press(which);
	}

	/** 名称为 name 的那一行 */
	private static int row(OtherTasksActivity o, String name) {
		ListView lv = list(o);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.survery_name)).getText().toString().equals(name)) {
				return i;
			}
		}
		// Returns -1 when no row has that name.
		return -1;
	}

	private static File dir(String d) {
		// d is appended as is, so it must start with "/".
		return new File(Environment.getExternalStorageDirectory().getPath() + d);
	}

	private static String get(String url) throws Exception {
		// Reads the whole body as UTF-8. An HTTP error surfaces as an exception from openStream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void draftsAreSubmittedByTheirBoxesOrByALongPress() throws Exception {
		// Leaves two drafts, one per task, before opening the list.
		later(phone(), TabActivityGroup.class);
		later(mall(), TaskDescripeActivity.class);
		OtherTasksActivity o = myTasks();
		assertEquals(List.of("商场导购服务暗访/上海黄浦", "手机使用时长调查/快速问卷"), rows(o));
		o.findViewById(R.id.iv_other_edit).performClick();
		box(o, row(o, "手机使用时长调查")).setChecked(true);
		o.findViewById(R.id.btn_submitAll).performClick();
		// Confirms the batch submit. Only the checked phone draft goes, so one row stays.
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitUntil("submitted", () -> rows(o).size() == 1);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("商场导购服务暗访/上海黄浦"), rows(o));

		longPress(o, 0, DialogInterface.BUTTON_POSITIVE); // 提交
		// The long-press submit asks for a second confirmation.
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitUntil("submitted", () -> rows(o).isEmpty());
		assertEquals(0, dir(SysCons.LATER_ANSWERS + "/t1002").list().length);
		// The mall draft is stored under s2003a, although the server lists it as t2003.
		assertEquals(0, dir(SysCons.LATER_ANSWERS + "/s2003a").list().length);
		// The server must now hold both answers for u1002.
		String mine = get(SysCons.SELECT_USER_TASE + "?uId=u1002");
		assertTrue(mine, mine.contains("\"taskId\":\"t1002\"") && mine.contains("\"taskId\":\"t2003\""));
	}

	@Test
	public void aDraftTheServerRefusesStaysWithItsMessageAndDeleteRemovesTheChosen() throws Exception {
		later(phone(), TabActivityGroup.class);
		later(mall(), TaskDescripeActivity.class);
		// 这份手机问卷在另一台设备上已交满次数
		HttpURLConnection c = (HttpURLConnection) new URL(SysCons.SAVE_TASK_ANSWERS).openConnection();
		c.setDoOutput(true);
		// Posts the answer as a form field named json, with a different responseId, so the server
		// counts the phone task as already done.
		c.getOutputStream().write(("json=" + URLEncoder.encode(
				"{retData:{\"uId\":\"u1002\",\"taskId\":\"t1002\",\"subTaskId\":\"t1002\",\"responseId\":\"elsewhere\"}}", "UTF-8")).getBytes("UTF-8"));
		// Reading the response forces the request to be sent and completed before the screen is
		// opened.
		c.getInputStream().close();

		OtherTasksActivity o = myTasks();
		o.findViewById(R.id.iv_other_edit).performClick();
		// With nothing selected, delete shows the activity64 message instead of a dialog.
		o.delete(null);
		assertEquals(o.getString(R.string.activity64), ShadowToast.getTextOfLatestToast()); // 没选
		o.selectAll(null);
		assertTrue(box(o, 0).isChecked() && box(o, 1).isChecked());
		o.findViewById(R.id.btn_submitAll).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The server accepts the mall draft and refuses the phone one, so the refused row stays
		// listed.
		TestSupport.waitUntil("refusal", () -> rows(o).size() == 1);
		assertEquals("您已完成该任务的全部次数", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("手机使用时长调查/快速问卷"), rows(o));
		assertTrue(box(o, 0).isChecked()); // 留下的仍选着
		// The refused draft keeps its single file on disk.
		assertEquals(1, dir(SysCons.LATER_ANSWERS + "/t1002").list().length);

		o.delete(null);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(), rows(o));
		assertEquals(0, dir(SysCons.LATER_ANSWERS + "/t1002").list().length);
	}

	/** 编辑栏的"获取备份"，返回提示 */
	private static String restore(OtherTasksActivity o) {
		// Clears earlier toasts so the count check below waits for the message this restore
		// produces.
		ShadowToast.reset();
		o.findViewById(R.id.iv_other_edit).performClick();
		o.findViewById(R.id.btn_backup).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitUntil("backup", () -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aDeletedDraftComesBackFromTheBackup() {
		later(phone(), TabActivityGroup.class);
		OtherTasksActivity o = myTasks();
		// Deletes through the long-press menu, then confirms.
		longPress(o, 0, DialogInterface.BUTTON_NEGATIVE); // 删除
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(), rows(o));
		assertEquals(o.getString(R.string.activity234), restore(o));
		assertEquals(List.of("手机使用时长调查/快速问卷"), rows(o));
		// After a restore the edit bar is hidden again.
		assertEquals(View.GONE, o.findViewById(R.id.ll_other_editBar).getVisibility());
	}

	@Test
	public void aBackupIsRestoredOnceAndGoesWithItsSubmit() {
		later(phone(), TabActivityGroup.class);
		OtherTasksActivity o = myTasks();
		// Restoring while the draft is still present shows the activity234 message and adds no
		// second row.
		assertEquals(o.getString(R.string.activity234), restore(o)); // 草稿还在：同一份不会多出一份
		assertEquals(List.of("手机使用时长调查/快速问卷"), rows(o));
		o.findViewById(R.id.iv_other_edit).performClick();
		o.selectAll(null);
		o.findViewById(R.id.btn_submitAll).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitUntil("submitted", () -> rows(o).isEmpty());
		// Once the draft is submitted, the backup no longer restores it, and activity235 is shown.
		assertEquals(o.getString(R.string.activity235), restore(o)); // 交了以后备份也没了
		assertEquals(List.of(), rows(o));
	}

	@Test
	public void anUnfinishedQuestionnaireResumesWhereItWasLeft() {
		QuestionActivity_new qa = open(R.id.lv_zhaijiali, 1);
		((EditText) page(qa, "您每天使用手机几小时？").findViewById(R.id.secondTaskEdit)).setText("2.5");
		// One move forward with the first answer filled in leaves the questionnaire on question 2.
		assertEquals("2", right(qa));
		qa.onBackPressed();
		// The positive button keeps the partial answers when leaving.
		press(DialogInterface.BUTTON_POSITIVE); // 保留
		TestSupport.next(qa, TabActivityGroup.class);

		OtherTasksActivity o = myTasks();
		o.findViewById(R.id.iv_unComplete).performClick();
		assertEquals(List.of("手机使用时长调查/快速问卷"), rows(o));
		o.findViewById(R.id.iv_unCommit).performClick(); // 来回切换页签不会重复列出
		o.findViewById(R.id.iv_unComplete).performClick();
		assertEquals(List.of("手机使用时长调查/快速问卷"), rows(o));
		list(o).performItemClick(null, 0, 0);
		QuestionActivity_new again = TestSupport.next(o, QuestionActivity_new.class);
		// Confirms resuming from the saved point. The counter and the typed "2.5" must both come
		// back.
		press(DialogInterface.BUTTON_POSITIVE); // 继续上次答题
		TestSupport.waitUntil("question pages", () -> page(again, null) != null);
		assertEquals("2", ((TextView) again.findViewById(R.id.currentNO)).getText().toString());
		assertEquals("2.5", ((EditText) page(again, "您每天使用手机几小时？").findViewById(R.id.secondTaskEdit)).getText().toString());
	}

	/** 答题页选"等 WiFi 再传视频"时写下的排队记录（QuestionActivity_new.serializevideo） */
	private static void queueVideo(String qid, String name, byte[] bytes) throws Exception {
		// Writes the video under DCIM/Camera, then serializes a VideoTempSave that points to it.
		// The record file name joins qid, video name and ".dat", so q112 and v1.mp4 give
		// q112v1.mp4.dat.
		File video = new File(dir("/DCIM/Camera"), name);
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), bytes);
		VideoTempSave v = new VideoTempSave();
		v.setFilePath(video.getPath());
		// The server-side path. The upload test reads the file back from STORAGE plus this path.
		v.setSavePath("/video/t1001/r9001/" + qid + "/" + name);
		v.setVideoName(name);
		v.setTitle("家庭饮水习惯调查_线上问卷");
		v.setTitle_son("线上问卷");
		v.setSaveTime("2026-08-01 10:00:00");
		v.setQid(qid);
		dir(SysCons.TEMP_VIDEO_SAVE).mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir(SysCons.TEMP_VIDEO_SAVE), qid + name + ".dat")))) {
			out.writeObject(v);
		}
	}

	@Test
	public void queuedVideosAreUploadedOrDeleted() throws Exception {
		queueVideo("q112", "v1.mp4", "video one".getBytes("UTF-8"));
		queueVideo("q112", "v2.mp4", "video two".getBytes("UTF-8"));
		// 草稿箱里一份不是答卷的文件：不还原，也不列出
		dir(SysCons.LATER_ANSWERS + "/t1001").mkdirs();
		// Copies a video record into the drafts folder as r1.dat. It is not an answer, so the
		// drafts tab must stay empty.
		Files.copy(new File(dir(SysCons.TEMP_VIDEO_SAVE), "q112v1.mp4.dat").toPath(), new File(dir(SysCons.LATER_ANSWERS + "/t1001"), "r1.dat").toPath());
		OtherTasksActivity o = myTasks();
		assertEquals(List.of(), rows(o));
		o.findViewById(R.id.iv_unUpVideo).performClick();
		assertEquals(List.of("v1.mp4/线上问卷", "v2.mp4/线上问卷"), rows(o));
		o.findViewById(R.id.iv_other_edit).performClick();
		box(o, row(o, "v1.mp4")).setChecked(true);
		o.findViewById(R.id.btn_submitAll).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// Only the checked v1.mp4 is uploaded. The server must then return its exact bytes.
		TestSupport.waitUntil("uploaded", () -> rows(o).size() == 1);
		assertEquals(o.getString(R.string.activity198), ShadowToast.getTextOfLatestToast());
		assertEquals("video one", get(SysCons.STORAGE + "/video/t1001/r9001/q112/v1.mp4"));
		assertEquals(List.of("v2.mp4/线上问卷"), rows(o));

		box(o, 0).setChecked(true);
		o.delete(null);
		press(DialogInterface.BUTTON_POSITIVE);
		// Deleting the last queued video leaves the queue directory empty.
		assertEquals(0, dir(SysCons.TEMP_VIDEO_SAVE).list().length);
	}

	@Test
	public void submittedTasksAreListedInReviewAndReviewed() {
		QuestionActivity_new qa = phone();
		// Quick commit submits at once and lands on ShareTaskActivity, so no draft is left.
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		TestSupport.next(qa, ShareTaskActivity.class);
		OtherTasksActivity o = myTasks();
		assertTrue(o.findViewById(R.id.iv_editing).isShown() && o.findViewById(R.id.iv_edited).isShown());
		o.findViewById(R.id.iv_editing).performClick();
		TestSupport.waitUntil("in review", () -> rows(o).size() == 1);
		assertEquals(List.of("手机使用时长调查/快速问卷"), rows(o));
		list(o).performItemClick(null, 0, 0);
		// The detail title joins the task name and the sub-name with an underscore.
		assertEquals("手机使用时长调查_快速问卷", TaskDetailJobTest.text(TestSupport.next(o, TaskDescripeActivity.class), R.id.tv_taskName));
		Object shown = list(o).getAdapter();
		o.findViewById(R.id.iv_editing).performClick(); // 再点一次不会重复
		// Waits for a new adapter object, not a new count, because the row count stays 1 after the
		// second click.
		TestSupport.waitUntil("in review", () -> list(o).getAdapter() != shown);
		assertEquals(List.of("手机使用时长调查/快速问卷"), rows(o));

		o.findViewById(R.id.iv_edited).performClick();
		TestSupport.waitUntil("reviewed", () -> rows(o).equals(List.of("家庭饮水习惯调查/线上问卷")));
		list(o).performItemClick(null, 0, 0);
		assertEquals("家庭饮水习惯调查_线上问卷", TaskDetailJobTest.text(TestSupport.next(o, TaskDescripeActivity.class), R.id.tv_taskName));
	}
}
