package com.selvalia.taskmobile.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.List;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.module.account.DaishenheActivity;
import com.selvalia.taskmobile.testing.TestSupport;

/** 答题：作答、立即提交、稍后提交、满足结束条件提前结束、退出时保留或删除答案 */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobTest {

	/** 任务列表（宅在家）上的行：1 家庭饮水习惯调查（各种题型），2 手机使用时长调查（三题） */
	static final int T1001 = 1, T1002 = 2;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		TestSupport.loggedIn("u1002", "13800000002", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 任务页列表上点开任务，详情页"开始任务"，到答题页 */
	private QuestionActivity_new open(int row) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class);
		intent.putExtra("flag", "0");
		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
		ListView lv = (ListView) tasks.findViewById(R.id.lv_zhaijiali);
		TestSupport.waitUntil("task list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, row, 0);
		TaskDescripeActivity td = TestSupport.next(tasks, TaskDescripeActivity.class);
		td.findViewById(R.id.btn_start).performClick();
		return TestSupport.next(td, QuestionActivity_new.class);
	}

	private QuestionActivity_new loaded(QuestionActivity_new qa) {
		TestSupport.waitUntil("question pages", () -> page(qa, null) != null);
		return qa;
	}

	/** 翻页器上标题为 title 的页（null：任一页） */
	private static View page(QuestionActivity_new qa, String title) {
		ViewGroup pager = (ViewGroup) qa.findViewById(R.id.questionViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.taskTitle);
			if (t != null && (title == null || t.getText().toString().equals(title))) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private static EditText edit(QuestionActivity_new qa, String title, int id) {
		return (EditText) page(qa, title).findViewById(id);
	}

	private static void check(QuestionActivity_new qa, String title, int option) {
		View v = page(qa, title).findViewById(option);
		if (v instanceof RadioButton) {
			((RadioButton) v).setChecked(true);
		} else {
			((CheckBox) v).setChecked(true);
		}
	}

	private static String right(QuestionActivity_new qa) {
		qa.findViewById(R.id.questionRight).performClick();
		ShadowLooper.idleMainLooper();
		return ((TextView) qa.findViewById(R.id.currentNO)).getText().toString();
	}

	/** 页面脚本（assets/android.html）交回跳题结果，如同 get4Android/sendLeftAndroid 的回调 */
	private static void script(QuestionActivity_new qa, String result) throws Exception {
		Object myjs = shadowOf((WebView) qa.findViewById(R.id.wv)).getJavascriptInterface("myjs");
		myjs.getClass().getMethod("runOnAndroidJavaScript", String.class).invoke(myjs, result);
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int which) {
		alert().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static File file(String dir, String name) {
		return new File(Environment.getExternalStorageDirectory().getPath() + dir + "/" + name);
	}

	private static AllSaveQuestionAnswer read(File f) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (AllSaveQuestionAnswer) in.readObject();
		}
	}

	private static List<String> answers(AllSaveQuestionAnswer a) {
		List<String> out = new ArrayList<String>();
		for (SaveQuestionAnswer s : a.getAnswers()) {
			out.add(s.getqId() + "=" + s.getAnswer() + (s.getOtherAnswer().isEmpty() ? "" : "+" + s.getOtherAnswer()));
		}
		return out;
	}

	/** 答第 1 题（手机问卷）并翻到第 2 题 */
	private static void answerFirst(QuestionActivity_new qa, String hours) {
		edit(qa, "您每天使用手机几小时？", R.id.secondTaskEdit).setText(hours);
		assertEquals("2", right(qa));
	}

	@Test
	public void loadTheQuestionnaireAndAnswerEveryKindOfQuestion() throws Exception {
		QuestionActivity_new qa = loaded(open(T1001));
		assertEquals("家庭饮水习惯调查", ((TextView) qa.findViewById(R.id.questionTitle)).getText().toString());
		assertEquals("16", ((TextView) qa.findViewById(R.id.sumNO)).getText().toString());
		TestSupport.waitUntil("TOPIC file", () -> file(SysCons.TOPIC, "t1001.txt").length() > 0);

		edit(qa, "您的称呼", R.id.secondTaskEdit).setText("小周");
		assertEquals("2", right(qa));
		edit(qa, "家中常住人口（人）", R.id.secondTaskEdit).setText("3");
		assertEquals("3", right(qa));
		edit(qa, "最近一次购买桶装水的日期", R.id.secondTaskEdit).requestFocus();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 10, 20);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("4", right(qa));
		check(qa, "您家主要饮用哪种水？", 4);
		edit(qa, "您家主要饮用哪种水？", R.id.otherAnswer).setText("山泉水");
		assertEquals("5", right(qa));
		check(qa, "您在哪些场合喝瓶装水？（可多选）", 1);
		check(qa, "您在哪些场合喝瓶装水？（可多选）", R.id.checkBoxPlus);
		edit(qa, "您在哪些场合喝瓶装水？（可多选）", R.id.editTextPlus).setText("开会");
		assertEquals("6", right(qa));
		check(qa, "您用过净水器吗？", 0);
		assertEquals("7", right(qa));
		script(qa, "true"); // 用过净水器：品牌题要答
		assertEquals("7", ((TextView) qa.findViewById(R.id.currentNO)).getText().toString());
		edit(qa, "您用的净水器是什么品牌？", R.id.secondTaskEdit).setText("清泉");
		assertEquals("8", right(qa));
		check(qa, "是否愿意继续回答拍照、录音等题目？", 0);
		assertEquals("9", right(qa));
		script(qa, "false"); // 结束条件不成立，接着答
		assertEquals("9", ((TextView) qa.findViewById(R.id.currentNO)).getText().toString());

		// 退出时保留：答案按题存在草稿里
		qa.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		TestSupport.next(qa, TabActivityGroup.class);
		assertEquals(List.of("q101=小周", "q102=3", "q103=2026/11/20", "q104=+山泉水", "q105=1+开会", "q106=0", "q107=清泉",
				"q108=0", "q109="), answers(read(file(SysCons.TEMP_SAVE, "t1001.dat"))).subList(0, 9));
	}
}
