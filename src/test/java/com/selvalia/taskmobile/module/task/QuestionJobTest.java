/*
 * Drives the answering screen end to end under Robolectric. Each test resets the server and login,
 * opens a questionnaire from the task list through its detail page, and fills question pages that
 * are found by title. It then pages forward with the right arrow and checks the outcome on disk or
 * in a later screen. Answers kept on leaving are read from a TEMP_SAVE draft file, and answers
 * saved for later from a per-task LATER_ANSWERS folder; both are deserialized as
 * AllSaveQuestionAnswer and flattened to qId=answer strings. Skip logic is exercised by replaying,
 * through the myjs bridge, the javascript URL the page loaded into its WebView. Dialog helpers act
 * on the most recent dialog, so steps must follow the order in which the screen raises dialogs.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.testing.TestSupport.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.module.account.DaishenheActivity;
import com.selvalia.taskmobile.server.StandInServer;
import com.selvalia.taskmobile.testing.TestSupport;

/** 答题：作答、立即提交、稍后提交、满足结束条件提前结束、退出时保留或删除答案 */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobTest {

	/** 任务列表（宅在家）上的行：1 家庭饮水习惯调查（各种题型），2 手机使用时长调查（三题） */
	static final int T1001 = 1, T1002 = 2;

	@Before
	public void setUp() {
		// Each test starts from fresh server data, logged in as the second account.
		TestSupport.freshServer();
		TestSupport.loggedIn("u1002", "13800000002", "123456");
		// Drafts, topic files and later answers are read under the external storage directory, so
		// storage must report mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 断网的测试之后服务器照常可用 */
	@After
	public void tearDown() {
		// A test that stops the server relies on this to bring it back for the next test.
		StandInServer.start();
	}

	/** 任务页列表上点开任务，详情页"开始任务"，到答题页 */
	private QuestionActivity_new open(int row) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class);
		intent.putExtra("flag", "0");
		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
		ListView lv = (ListView) tasks.findViewById(R.id.lv_zhaijiali);
		// More than two rows must be present before clicking, so that rows T1001 and T1002 both
		// exist; the click passes a null view, so the row index alone picks the task.
		TestSupport.waitUntil("task list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, row, 0);
		TaskDescripeActivity td = TestSupport.next(tasks, TaskDescripeActivity.class);
		td.findViewById(R.id.btn_start).performClick();
		// The activity is returned before its question pages exist; callers that answer wrap it in
		// loaded, while callers expecting a resume prompt answer the dialog first.
		return TestSupport.next(td, QuestionActivity_new.class);
	}

	private QuestionActivity_new loaded(QuestionActivity_new qa) {
		// page with a null title turns non-null once the question pages have been built.
		TestSupport.waitUntil("question pages", () -> page(qa, null) != null);
		return qa;
	}

	private static EditText edit(QuestionActivity_new qa, String title, int id) {
		return (EditText) page(qa, title).findViewById(id);
	}

	/**
	 * The option number is used as a view id on the page: small integers pick the generated option
	 * views, and R.id.checkBoxPlus picks the extra "other" box. A view that is neither a
	 * RadioButton nor a CheckBox fails the cast.
	 */
	private static void check(QuestionActivity_new qa, String title, int option) {
		View v = page(qa, title).findViewById(option);
		if (v instanceof RadioButton) {
			((RadioButton) v).setChecked(true);
		} else {
			((CheckBox) v).setChecked(true);
		}
	}

	/**
	 * Returns the page counter after the move, so an unchanged number means the move was refused.
	 */
	private static String right(QuestionActivity_new qa) {
		qa.findViewById(R.id.questionRight).performClick();
		// Lets work posted by the click run before the counter is read.
		ShadowLooper.idleMainLooper();
		return ((TextView) qa.findViewById(R.id.currentNO)).getText().toString();
	}

	/**
	 * 跳题脚本（assets/android.html）做的事：答题页刚调用的 get4Android(x) 把 x 的真假经 myjs 交回。
	 * 返回 x（LogicTool 按答案填好的条件）。
	 */
	private static String runScript(QuestionActivity_new qa) {
		WebView wv = (WebView) qa.findViewById(R.id.wv);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:get4Android("));
		// Strips the prefix and the closing parenthesis: "javascript:get4Android(true)" leaves
		// "true".
		String x = url.substring("javascript:get4Android(".length(), url.length() - 1);
		((QuestionActivity_new.runJavaScript) shadowOf(wv).getJavascriptInterface("myjs")).runOnAndroidJavaScript(x);
		ShadowLooper.idleMainLooper();
		return x;
	}

	private static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int which) {
		alert().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static File file(String dir, String name) {
		// Path is storage root + dir + "/" + name, e.g. TEMP_SAVE with "t1001.dat" for the kept
		// draft of task t1001.
		return new File(Environment.getExternalStorageDirectory().getPath() + dir + "/" + name);
	}

	private static AllSaveQuestionAnswer read(File f) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (AllSaveQuestionAnswer) in.readObject();
		}
	}

	private static List<String> answers(AllSaveQuestionAnswer a) {
		List<String> out = new ArrayList<String>();
		// Appends +otherAnswer only when the free text is non-empty: answer 1 with text 开会 gives
		// q105=1+开会, and an empty choice with text gives q104=+山泉水.
		for (SaveQuestionAnswer s : a.getAnswers()) {
			out.add(s.getqId() + "=" + s.getAnswer() + (s.getOtherAnswer().isEmpty() ? "" : "+" + s.getOtherAnswer()));
		}
		return out;
	}

	/** 答第 1 题（手机问卷）并翻到第 2 题 */
	private static void answerFirst(QuestionActivity_new qa, String hours) {
		edit(qa, "您每天使用手机几小时？", R.id.secondTaskEdit).setText(hours);
		// Page 1 must be accepted, so the counter must read 2 afterwards.
		assertEquals("2", right(qa));
	}

	/** 答完手机问卷的三题，停在最后一页 */
	private QuestionActivity_new answerAll(QuestionActivity_new qa) {
		answerFirst(qa, "3.5");
		check(qa, "您用手机最多做什么？", 1);
		assertEquals("3", right(qa));
		// On the third and last page the end-of-task buttons are visible.
		assertEquals(View.VISIBLE, qa.findViewById(R.id.endTaskButtonLayout).getVisibility());
		edit(qa, "还有什么想说的？", R.id.thirdTaskContent).setText("没有");
		return qa;
	}

	/** 列表 listId 上第 i 行里 id 的文字 */
	private static String rowText(Activity a, int listId, int i, int id) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds row i afresh from the adapter with no recycled view, so the bound text is read
		// without laying out the list.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/** 另一台设备上的请求 */
	private static void post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// The response body is discarded; reading it only completes the request, which changes
		// server state as another device would.
		c.getInputStream().close();
	}

	@Test
	public void loadTheQuestionnaireAndAnswerEveryKindOfQuestion() throws Exception {
		QuestionActivity_new qa = loaded(open(T1001));
		assertEquals("家庭饮水习惯调查", ((TextView) qa.findViewById(R.id.questionTitle)).getText().toString());
		assertEquals("16", ((TextView) qa.findViewById(R.id.sumNO)).getText().toString());
		// The questionnaire is also written to a TOPIC file named after the task; the test waits
		// for that file to have content.
		TestSupport.waitUntil("TOPIC file", () -> file(SysCons.TOPIC, "t1001.txt").length() > 0);

		edit(qa, "您的称呼", R.id.secondTaskEdit).setText("小周");
		assertEquals("2", right(qa));
		edit(qa, "家中常住人口（人）", R.id.secondTaskEdit).setText("3");
		assertEquals("3", right(qa));
		// Focusing the date field opens a DatePickerDialog.
		edit(qa, "最近一次购买桶装水的日期", R.id.secondTaskEdit).requestFocus();
		DatePickerDialog first = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, which is why the saved q103 shows month 11.
		first.updateDate(2026, 10, 19);
		press(DialogInterface.BUTTON_POSITIVE);
		edit(qa, "最近一次购买桶装水的日期", R.id.secondTaskEdit).performClick(); // 再点一下改日期
		// A second click must open a new picker rather than reuse the first, and the saved answer
		// keeps the later pick.
		assertNotSame(first, ShadowDialog.getLatestDialog());
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 10, 20);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("4", right(qa));
		check(qa, "您家主要饮用哪种水？", 4);
		// The saved q104 holds an empty choice with this text as its other answer.
		edit(qa, "您家主要饮用哪种水？", R.id.otherAnswer).setText("山泉水");
		assertEquals("5", right(qa));
		check(qa, "您在哪些场合喝瓶装水？（可多选）", 1);
		ImageView answered = (ImageView) page(qa, "您在哪些场合喝瓶装水？（可多选）").findViewById(R.id.iv_answer);
		// Checking an option switches the page's answered marker to the answer drawable.
		assertEquals(R.drawable.answer, shadowOf(answered.getDrawable()).getCreatedFromResId());
		check(qa, "您在哪些场合喝瓶装水？（可多选）", R.id.checkBoxPlus);
		edit(qa, "您在哪些场合喝瓶装水？（可多选）", R.id.editTextPlus).setText("开会");
		assertEquals("6", right(qa));
		check(qa, "您用过净水器吗？", 0);
		assertEquals("7", right(qa));
		// The script result true keeps page 7, which is the brand question; false would skip it,
		// as in the end-condition test.
		assertEquals("true", runScript(qa)); // 用过净水器：品牌题要答
		assertEquals("7", ((TextView) qa.findViewById(R.id.currentNO)).getText().toString());
		edit(qa, "您用的净水器是什么品牌？", R.id.secondTaskEdit).setText("清泉");
		assertEquals("8", right(qa));
		check(qa, "是否愿意继续回答拍照、录音等题目？", 0);
		assertEquals("9", right(qa));
		// A false end condition leaves the counter at 9, so answering continues.
		assertEquals("false", runScript(qa)); // 愿意：结束条件不成立，接着答
		assertEquals("9", ((TextView) qa.findViewById(R.id.currentNO)).getText().toString());

		// 退出时保留：答案按题存在草稿里
		qa.onBackPressed();
		// The positive button on the leave prompt keeps the answers as a draft.
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.next(qa, TabActivityGroup.class);
		assertEquals(List.of("q101=小周", "q102=3", "q103=2026/11/20", "q104=+山泉水", "q105=1+开会", "q106=0", "q107=清泉",
				"q108=0", "q109="), answers(read(file(SysCons.TEMP_SAVE, "t1001.dat"))).subList(0, 9));
	}

	@Test
	public void submitNowStoresTheAnswersAsPending() {
		QuestionActivity_new qa = answerAll(loaded(open(T1002)));
		// Quick commit finishes the screen and opens the share page with the title and reward of
		// the subtask.
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		ShareTaskActivity share = TestSupport.next(qa, ShareTaskActivity.class);
		assertEquals("手机使用时长调查_快速问卷", ((TextView) share.findViewById(R.id.tv_shareTitle)).getText().toString());
		assertEquals("奖励：￥2.00", ((TextView) share.findViewById(R.id.tv_shareReward)).getText().toString());
		assertTrue(qa.isFinishing());

		// 待审核列表里有这份答卷
		DaishenheActivity pending = Robolectric.buildActivity(DaishenheActivity.class).setup().get();
		ListView lv = (ListView) pending.findViewById(R.id.mListView);
		TestSupport.waitUntil("pending list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// The index includes header views because the adapter returned by the ListView counts them
		// as positions.
		assertEquals("手机使用时长调查_快速问卷", rowText(pending, R.id.mListView, lv.getHeaderViewsCount(), R.id.tv_taskname_hege));
	}

	@Test
	public void submitLaterKeepsTheAnswersForTheDrafts() throws Exception {
		QuestionActivity_new qa = answerAll(loaded(open(T1002)));
		qa.findViewById(R.id.endTaskLaterCommit).performClick();
		((CheckBox) alert().findViewById(R.id.cb_iknow)).setChecked(true);
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.next(qa, TabActivityGroup.class);
		assertEquals(qa.getString(R.string.activity91), ShadowToast.getTextOfLatestToast());

		// Later answers go into a folder named after the subtask, with one file per saved answer
		// sheet; exactly one is expected.
		File[] saved = file(SysCons.LATER_ANSWERS, "t1002").listFiles();
		assertEquals(1, saved.length);
		assertEquals(List.of("q201=3.5", "q202=1", "q203=没有"), answers(read(saved[0])));
		// 草稿箱列出它
		OtherTasksActivity drafts = Robolectric.buildActivity(OtherTasksActivity.class).setup().get();
		TestSupport.waitUntil("drafts", () -> ((ListView) drafts.findViewById(R.id.lv_content)).getAdapter().getCount() == 1);
		// The drafts list shows only the part of the name after the task title.
		assertEquals("快速问卷", rowText(drafts, R.id.lv_content, 0, R.id.sub_survery_name));
	}

	@Test
	public void anEndConditionMetOffersToSubmitTheAnswersSoFar() {
		QuestionActivity_new qa = loaded(open(T1001));
		edit(qa, "您的称呼", R.id.secondTaskEdit).setText("小周");
		right(qa);
		edit(qa, "家中常住人口（人）", R.id.secondTaskEdit).setText("2");
		right(qa);
		// The date question is optional, so page 3 moves on while empty.
		right(qa);
		check(qa, "您家主要饮用哪种水？", 1);
		right(qa);
		check(qa, "您在哪些场合喝瓶装水？（可多选）", 0);
		right(qa);
		check(qa, "您用过净水器吗？", 1);
		assertEquals("7", right(qa));
		// false skips the brand question, so the counter goes from 7 to 8.
		assertEquals("false", runScript(qa)); // 没用过净水器：跳过品牌题
		assertEquals("8", ((TextView) qa.findViewById(R.id.currentNO)).getText().toString());
		check(qa, "是否愿意继续回答拍照、录音等题目？", 1);
		right(qa);
		// true at page 9 means the end condition holds; the screen then asks whether to submit the
		// answers so far, and the positive button submits them into the pending list.
		assertEquals("true", runScript(qa)); // 不愿意：结束条件成立
		assertEquals(qa.getString(R.string.activity95), shadowOf(alert()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.next(qa, TabActivityGroup.class);

		DaishenheActivity pending = Robolectric.buildActivity(DaishenheActivity.class).setup().get();
		ListView lv = (ListView) pending.findViewById(R.id.mListView);
		TestSupport.waitUntil("pending list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals("家庭饮水习惯调查_线上问卷", rowText(pending, R.id.mListView, lv.getHeaderViewsCount(), R.id.tv_taskname_hege));
	}

	@Test
	public void leavingAsksToKeepOrDropTheAnswers() throws Exception {
		QuestionActivity_new qa = loaded(open(T1002));
		answerFirst(qa, "2.0");
		qa.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE); // 取消：留在本题
		assertFalse(qa.isFinishing());
		qa.onBackPressed();
		// The neutral button deletes the draft, so the next open shows no resume prompt.
		press(DialogInterface.BUTTON_NEUTRAL); // 删除
		TestSupport.next(qa, TabActivityGroup.class);
		File draft = file(SysCons.TEMP_SAVE, "t1002.dat");
		assertFalse(draft.exists());

		// With the draft gone, the pages load directly and no dialog has to be answered first.
		qa = loaded(open(T1002)); // 没有草稿可续
		answerFirst(qa, "2.5");
		qa.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE); // 保留
		TestSupport.next(qa, TabActivityGroup.class);
		assertEquals(List.of("q201=2.5"), answers(read(draft)).subList(0, 1));
	}

	@Test
	public void aMandatoryQuestionLeftEmptyOrAnInvalidNumberStopsTheMove() {
		QuestionActivity_new qa = loaded(open(T1001));
		// The first question is mandatory and empty, so the counter stays at 1 and a toast
		// explains why.
		assertEquals("1", right(qa));
		assertEquals(qa.getString(R.string.activity84), ShadowToast.getTextOfLatestToast());
		edit(qa, "您的称呼", R.id.secondTaskEdit).setText("小周");
		assertEquals("2", right(qa));
		edit(qa, "家中常住人口（人）", R.id.secondTaskEdit).setText("30");
		assertEquals("2", right(qa));
		// 30 exceeds the question's maximum, and the toast shows the limit formatted as a double,
		// 20.0.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(qa.getString(R.string.activity160) + "20.0"));
		edit(qa, "家中常住人口（人）", R.id.secondTaskEdit).setText("0");
		assertEquals("2", right(qa));
		// 0 is below the minimum of 1.0.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(qa.getString(R.string.activity161) + "1.0"));
		edit(qa, "家中常住人口（人）", R.id.secondTaskEdit).setText("3");
		assertEquals("3", right(qa));
		assertEquals("4", right(qa)); // 日期不是必答题
	}

	@Test
	public void aKeptDraftIsOfferedToResumeOrRestartAndGoesOnSubmit() {
		QuestionActivity_new qa = loaded(open(T1002));
		answerFirst(qa, "3.5");
		check(qa, "您用手机最多做什么？", 2);
		qa.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.next(qa, TabActivityGroup.class);

		qa = open(T1002);
		// A kept draft makes opening ask whether to resume before the pages are built.
		assertEquals(qa.getString(R.string.activity68), shadowOf(alert()).getMessage().toString());
		// The negative button discards the draft progress: empty fields, back on page 1.
		press(DialogInterface.BUTTON_NEGATIVE); // 重新作答
		assertEquals("", edit(loaded(qa), "您每天使用手机几小时？", R.id.secondTaskEdit).getText().toString());
		assertEquals("1", ((TextView) qa.findViewById(R.id.currentNO)).getText().toString());

		qa = open(T1002);
		press(DialogInterface.BUTTON_POSITIVE); // 继续上次答题
		// Resuming restores both the typed text and the checked option, and returns to page 2
		// where the user left.
		assertEquals("3.5", edit(loaded(qa), "您每天使用手机几小时？", R.id.secondTaskEdit).getText().toString());
		assertTrue(((RadioButton) page(qa, "您用手机最多做什么？").findViewById(2)).isChecked());
		assertEquals("2", ((TextView) qa.findViewById(R.id.currentNO)).getText().toString());

		// 续答后立即提交，草稿随之删去
		assertEquals("3", right(qa));
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		TestSupport.next(qa, ShareTaskActivity.class);
		// A successful quick commit removes the kept draft.
		assertFalse(file(SysCons.TEMP_SAVE, "t1002.dat").exists());
	}

	@Test
	public void aSubmitTheServerRefusesShowsItsMessageAndKeepsTheAnswers() throws Exception {
		// 稍后提交：地图上可预约的任务点已被别人预约，服务器答 "101"
		post(SysCons.BOOKSUBTASK, "uId=u1001&subTaskId=s2003a&canbook=1&json=%7B%7D&responseId=other");
		// The extras reproduce opening a bookable spot from the map; the detail page reads them to
		// start answering.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDescripeActivity.class);
		intent.putExtra("taskId", "t2003");
		intent.putExtra("subtaskId", "s2003a");
		intent.putExtra("range", "31.2370 121.4800");
		intent.putExtra("workRange", "500");
		intent.putExtra("executeNum", "1");
		intent.putExtra("addressStatus", "1");
		intent.putExtra("reward", "20.00");
		intent.putExtra("frombaidumap", true);
		intent.putExtra("isHasBooked", true);
		intent.putExtra("frombaidumapcanbook", true);
		TaskDescripeActivity td = Robolectric.buildActivity(TaskDescripeActivity.class, intent).setup().get();
		td.findViewById(R.id.btn_start).performClick();
		QuestionActivity_new qa = loaded(TestSupport.next(td, QuestionActivity_new.class));
		check(qa, "进店后多久有导购接待？", 0);
		assertEquals("2", right(qa));
		qa.findViewById(R.id.endTaskLaterCommit).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// On refusal the screen returns to the detail page and shows the server's message, while
		// the answer sheet stays in the subtask's LATER_ANSWERS folder.
		TestSupport.next(qa, TaskDescripeActivity.class);
		assertTrue(ShadowToast.showedToast("该任务已被他人预约"));
		assertEquals(1, file(SysCons.LATER_ANSWERS, "s2003a").listFiles().length);

		// 立即提交：这份问卷已在别处交满次数
		qa = answerAll(loaded(open(T1002)));
		// Records a submission of t1002 from another response, so this user's allowed count is
		// used up before the quick commit.
		post(SysCons.SAVE_TASK_ANSWERS, "json=" + URLEncoder.encode(
				"{retData:{\"uId\":\"u1002\",\"taskId\":\"t1002\",\"subTaskId\":\"t1002\",\"responseId\":\"elsewhere\"}}", "UTF-8"));
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		TestSupport.waitUntil("refusal", () -> ShadowToast.showedToast("您已完成该任务的全部次数"));
		assertFalse(qa.isFinishing());
	}

	@Test
	public void withoutANetworkTheAnswersStayOrAreSavedWhenTheUserSaysSo() throws Exception {
		QuestionActivity_new qa = answerAll(loaded(open(T1002)));
		StandInServer.stop();
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		// A failed quick commit shows the timeout toast and leaves the screen open with its
		// answers.
		TestSupport.waitUntil("submit failure", () -> ShadowToast.showedToast(qa.getString(R.string.timeoutnew)));
		assertFalse(qa.isFinishing());

		qa.findViewById(R.id.endTaskLaterCommit).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// When the later commit cannot reach the server, a second dialog offers to save locally;
		// the positive button writes the answers to LATER_ANSWERS.
		TestSupport.waitUntil("save offer", () -> qa.getString(R.string.activity230).equals(shadowOf(alert()).getMessage()));
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.next(qa, TabActivityGroup.class);
		assertEquals(List.of("q201=3.5", "q202=1", "q203=没有"), answers(read(file(SysCons.LATER_ANSWERS, "t1002").listFiles()[0])));
	}
}
