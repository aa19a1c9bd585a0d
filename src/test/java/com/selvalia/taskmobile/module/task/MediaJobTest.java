/*
 * Robolectric tests walk the questionnaire for task t1001, opened from the task list, through its
 * media questions 10 to 16 and its submission. open reaches the question pager, toMedia answers
 * questions 1 to 9 and stops on 10, and walk or toPage move on with the least answers each
 * required question needs. Camera, file pickers, album, capture and sub-screens are handled by
 * taking the next startActivityForResult, either building that activity or supplying a result, and
 * passing the result back through receiveResult. MediaStoreOnDevice answers media queries from the
 * static FILES list, which setUp clears. stored() reads the last submitted answer sheet through
 * reflection, and storage() fetches uploaded files from SysCons.STORAGE.
 */
package com.selvalia.taskmobile.module.task;

import static com.selvalia.taskmobile.testing.TestSupport.page;
import static com.selvalia.taskmobile.testing.TestSupport.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.testing.TestSupport;

/** 答题页上的媒体题、扫码、品类、分页、网页任务，以及提交时的媒体上传 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobTest {

	/**
	 * Question titles passed to page() to reach each question's view.
	 */
	static final String PHOTO = "请拍摄家中的饮水设备", AUDIO = "请用一句话录音说明您对饮水的建议", VIDEO = "请录一段净水器出水的视频",
			QR = "请扫描桶装水瓶身上的二维码", WEB = "请完成网页上的口味测试", PINLEI = "请分别评价以下品类的饮用水", PAGING = "基本信息";

	@Before
	public void setUp() {
		TestSupport.freshServer();
		// Logs in as u1002, the user later seen as uId on the web task URL.
		TestSupport.loggedIn("u1002", "13800000002", "123456");
		// FILES is static and outlives each test, so it is emptied before every test to keep
		// provider indexes starting at 0.
		MediaStoreOnDevice.FILES.clear();
		// Mounted external storage so the app can write photos, recordings and queued videos under
		// the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// 512 MiB, that is 536870912 bytes, reported as available memory through the
		// ActivityManager shadow.
		mi.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
	}

	/** 任务页列表上点开家庭饮水习惯调查，详情页"开始任务"，到答题页 */
	private QuestionActivity_new open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class);
		intent.putExtra("flag", "0");
		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class, intent).setup().get();
		ListView lv = (ListView) tasks.findViewById(R.id.lv_zhaijiali);
		// The list must hold more than two tasks before position 1 is clicked with a null view.
		TestSupport.waitUntil("task list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		lv.performItemClick(null, 1, 0);
		TaskDescripeActivity td = TestSupport.next(tasks, TaskDescripeActivity.class);
		td.findViewById(R.id.btn_start).performClick();
		QuestionActivity_new qa = TestSupport.next(td, QuestionActivity_new.class);
		// page(qa, null) returns non-null once the question pages have been built.
		TestSupport.waitUntil("question pages", () -> page(qa, null) != null);
		return qa;
	}

	/** 点右箭头，返回翻页器停在的题号（与页上的题号一致） */
	private static String right(QuestionActivity_new qa) {
		// After the arrow click the main looper is idled so that page changes and toasts have
		// taken effect before reading.
		qa.findViewById(R.id.questionRight).performClick();
		ShadowLooper.idleMainLooper();
		String no = ((TextView) qa.findViewById(R.id.currentNO)).getText().toString();
		// The shown number must equal the pager index plus one, for example index 9 and "10"; when
		// a required answer is missing both stay put, so tests use the return value to see whether
		// the page moved.
		assertEquals(no, String.valueOf(((ViewPager) qa.findViewById(R.id.questionViewPager)).getCurrentItem() + 1));
		return no;
	}

	private static void runScript(QuestionActivity_new qa) {
		WebView wv = (WebView) qa.findViewById(R.id.wv);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The last loaded URL has the form javascript:get4Android(X); removing the prefix and the
		// closing bracket leaves X, which is handed to the "myjs" interface as if the page's
		// script had run.
		String x = url.substring("javascript:get4Android(".length(), url.length() - 1);
		((QuestionActivity_new.runJavaScript) shadowOf(wv).getJavascriptInterface("myjs")).runOnAndroidJavaScript(x);
		ShadowLooper.idleMainLooper();
	}

	private static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 答完前 9 题，停在第 10 题（拍照） */
	private QuestionActivity_new toMedia() {
		QuestionActivity_new qa = open();
		((EditText) page(qa, "您的称呼").findViewById(R.id.secondTaskEdit)).setText("小周");
		right(qa);
		((EditText) page(qa, "家中常住人口（人）").findViewById(R.id.secondTaskEdit)).setText("3");
		right(qa);
		// The third page is passed without an answer.
		right(qa);
		((RadioButton) page(qa, "您家主要饮用哪种水？").findViewById(1)).setChecked(true);
		right(qa);
		((CheckBox) page(qa, "您在哪些场合喝瓶装水？（可多选）").findViewById(0)).setChecked(true);
		right(qa);
		((RadioButton) page(qa, "您用过净水器吗？").findViewById(1)).setChecked(true);
		right(qa);
		runScript(qa); // 没用过净水器：跳过品牌题
		((RadioButton) page(qa, "是否愿意继续回答拍照、录音等题目？").findViewById(0)).setChecked(true);
		right(qa);
		// The script is run again after this answer; the pager must then reach question 10.
		runScript(qa);
		assertEquals("10", right(qa));
		return qa;
	}

	/** 答题页发出的下一个 startActivityForResult */
	private static ShadowActivity.IntentForResult started(Activity a) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull(r);
		// The same intent also sits in the plain started-activity queue, so it is taken off there
		// too; otherwise a later getNextStartedActivity would return it.
		assertEquals(r.intent, shadowOf(a).getNextStartedActivity());
		return r;
	}

	/** 一张小 JPEG */
	private static void jpeg(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		// A 64 by 48 bitmap in one colour, compressed as JPEG at quality 90, is enough for the app
		// to load and copy.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static File ext(String path) {
		// Plain string concatenation, so path must start with a slash.
		return new File(Environment.getExternalStorageDirectory().getPath() + path);
	}

	/** 设备的媒体库：库里的文件（相册图片、录好的视频），按 _data、bucket_id、bucket_display_name 列答查询 */
	public static class MediaStoreOnDevice extends ContentProvider {
		/**
		 * Static so that tests can add files before the provider is registered and queries see
		 * them.
		 */
		static final List<File> FILES = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// With no projection only the _data column is returned.
			projection = projection == null ? new String[] { "_data" } : projection;
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < FILES.size(); i++) {
				File f = FILES.get(i);
				// A numeric last path segment is taken as an index into FILES, so media/1 returns
				// only the second file; any other URI returns every file.
				if (uri.getLastPathSegment().matches("\\d+") && Integer.parseInt(uri.getLastPathSegment()) != i) {
					continue;
				}
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					// bucket_id is the parent path and bucket_display_name the parent folder's
					// name; every other column gets the file path. For a.jpg and b.jpg under
					// DCIM/Camera both rows share one bucket, which is why the album shows one
					// bucket.
					row[k] = projection[k].equals("bucket_id") ? f.getParent() : projection[k].equals("bucket_display_name") ? f.getParentFile().getName() : f.getPath();
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 把 screen 的结果（按返回/完成后）交回 qa */
	private static void deliver(Activity qa, ShadowActivity.IntentForResult asked, Activity screen) {
		// The screen must already have called finish; its result code and result intent are then
		// handed to qa under the original request.
		assertTrue(screen.isFinishing());
		shadowOf(qa).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** 拍一张：相机把照片写到 EXTRA_OUTPUT */
	private static void shoot(Activity a, int color) throws Exception {
		ShadowActivity.IntentForResult camera = started(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses where the photo goes through EXTRA_OUTPUT, so the JPEG is written to
		// that path and the result carries no data intent.
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
	}

	/** 目录里最新的文件（SAVE_PICTURES、ARECORD_DIR 是类加载时定下的绝对路径，前面测试的文件还在） */
	private static File newest(String dir) {
		File newest = null;
		for (File f : new File(dir).listFiles()) {
			// With equal modification times the file listed later wins.
			if (newest == null || f.lastModified() >= newest.lastModified()) {
				newest = f;
			}
		}
		return newest;
	}

	/** v 里第一个 type 类、文字为 text（null：任意）的控件 */
	private static View find(View v, Class<?> type, String text) {
		// Depth-first search that can return v itself; a text of "" finds an empty field, and null
		// matches any text.
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aPhotoIsTakenOrPickedShownAndDeleted() throws Exception {
		QuestionActivity_new qa = toMedia();
		View page = page(qa, PHOTO);
		assertEquals("最多可上传2张照片", text(page, R.id.textview));
		page.findViewById(R.id.endTaskTakePhoto).performClick();
		press(DialogInterface.BUTTON_POSITIVE); // 现场拍照
		shoot(qa, 0xff3366cc);
		assertEquals("已上传1张，还可上传1张照片", text(page, R.id.textview));
		assertTrue(ext(SysCons.CUT_PICTURES + newest(SysCons.SAVE_PICTURES).getName()).exists());
		assertEquals(View.VISIBLE, page.findViewById(R.id.upload_photo).getVisibility());

		// 相册：打开相册，勾两张，只收下还能上传的一张
		File a = ext("/DCIM/Camera/a.jpg"), b = ext("/DCIM/Camera/b.jpg");
		jpeg(a, 0xff66aa33);
		jpeg(b, 0xffaa3366);
		MediaStoreOnDevice.FILES.addAll(List.of(a, b));
		Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
		page.findViewById(R.id.endTaskTakePhoto).performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // 手机相册
		ShadowActivity.IntentForResult album = started(qa);
		BucketListActivity bucket = Robolectric.buildActivity(BucketListActivity.class, album.intent).setup().get();
		ListView buckets = (ListView) bucket.findViewById(R.id.bucket_list);
		assertEquals(1, buckets.getAdapter().getCount());
		buckets.performItemClick(null, 0, 0);
		GridView grid = (GridView) bucket.findViewById(R.id.bucket_grid);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		bucket.findViewById(R.id.bucket_done).performClick();
		deliver(qa, album, bucket);
		assertEquals("已上传2张照片", text(page, R.id.textview));

		// 看大图，删去一张
		page.findViewById(R.id.upload_photo).performClick();
		ShadowActivity.IntentForResult show = started(qa);
		ImagesShow images = Robolectric.buildActivity(ImagesShow.class, show.intent).setup().get();
		assertEquals("2", text(images.getWindow().getDecorView(), R.id.imageSum));
		images.findViewById(R.id.delete).performClick();
		assertEquals("1", text(images.getWindow().getDecorView(), R.id.imageSum));
		images.findViewById(R.id.back).performClick();
		deliver(qa, show, images);
		assertEquals("已上传1张，还可上传1张照片", text(page, R.id.textview));
	}

	/** 第 10 题现场拍一张（照片以拍照的秒命名：等到下一秒） */
	private static void photo(QuestionActivity_new qa) throws Exception {
		// Spins until the clock reaches the next second, so two photos taken back to back get
		// different names and the second does not replace the first.
		for (long second = System.currentTimeMillis() / 1000; second == System.currentTimeMillis() / 1000;) {
			Thread.sleep(20);
		}
		page(qa, PHOTO).findViewById(R.id.endTaskTakePhoto).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		shoot(qa, 0xff3366cc);
	}

	/** 第 11 题用手机录音，返回录音文件 */
	private static File recordAudio(QuestionActivity_new qa) throws Exception {
		View page = page(qa, AUDIO);
		page.findViewById(R.id.recordAudio).performClick();
		press(DialogInterface.BUTTON_POSITIVE); // 手机录音
		// The right arrow stays disabled while a recording runs.
		assertFalse(qa.findViewById(R.id.questionRight).isEnabled());
		// The newest file in ARECORD_DIR is the one the recorder has just created.
		File recorded = newest(SysCons.ARECORD_DIR);
		Files.write(recorded.toPath(), "#!AMR\n".getBytes()); // 麦克风录下的声音
		// A second click on the same button stops the recording, which enables the arrow again.
		page.findViewById(R.id.recordAudio).performClick(); // 停止
		assertTrue(qa.findViewById(R.id.questionRight).isEnabled());
		return recorded;
	}

	/** 网页任务题：打开网页，点网页上的链接（WebView 跟随链接时交给 WebViewClient），回到答题页 */
	private static String webTask(QuestionActivity_new qa) throws Exception {
		page(qa, WEB).findViewById(R.id.bt_gotowebtask).performClick();
		ShadowActivity.IntentForResult asked = started(qa);
		WebTaskActivity web = Robolectric.buildActivity(WebTaskActivity.class, asked.intent).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.webtask_webview);
		String url = shadowOf(wv).getLastLoadedUrl();
		String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// Takes the first href on the served page as the link to follow.
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		assertTrue(link.find());
		// The link is resolved against the page URL and handed to the WebViewClient as a followed
		// link, which must finish the web screen, as deliver checks.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, URI.create(url).resolve(link.group(1)).toString());
		deliver(qa, asked, web);
		return url;
	}

	/** 从当前题（10 起）答到第 n 题：必答的题按最简的答法 */
	private static QuestionActivity_new walk(QuestionActivity_new qa, int n) throws Exception {
		// Starts from the number shown; at 10 two photos are taken because that question requires
		// two, at 11 a recording is made and at 14 the web task is done, while other questions are
		// passed unanswered. For example, from 10 to 12 the loop runs for 10 and 11.
		for (int at = Integer.parseInt(((TextView) qa.findViewById(R.id.currentNO)).getText().toString()); at < n; at++) {
			if (at == 10) {
				photo(qa);
				photo(qa);
			} else if (at == 11) {
				recordAudio(qa);
			} else if (at == 14) {
				webTask(qa);
			}
			assertEquals(String.valueOf(at + 1), right(qa));
		}
		return qa;
	}

	/** 从任务列表起答到第 n 题（10 到 16） */
	private QuestionActivity_new toPage(int n) throws Exception {
		return walk(toMedia(), n);
	}

	/** 第 16 题（分页）答必答的小题 */
	private static void answerPaging(QuestionActivity_new qa) {
		// The empty text field and the "女" choice are the required sub-questions; they later show
		// in the answer sheet as f1=30 and f2=1.
		View paging = page(qa, PAGING).findViewById(R.id.fenyeLayoutPinlei);
		((EditText) find(paging, EditText.class, "")).setText("30");
		((RadioButton) find(paging, RadioButton.class, "女")).setChecked(true);
	}

	/** 第 12 题用系统录像，录好的视频进了媒体库 */
	private static File recordVideo(QuestionActivity_new qa) throws Exception {
		page(qa, VIDEO).findViewById(R.id.recordVideo).performClick();
		// On this question the negative button starts the system video capture.
		press(DialogInterface.BUTTON_NEGATIVE); // 视频录制
		ShadowActivity.IntentForResult capture = started(qa);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		File video = ext("/DCIM/Camera/VID_1.mp4");
		video.getParentFile().mkdirs();
		// A few bytes starting with an MP4 ftyp box header are written as the recorded video.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		MediaStoreOnDevice.FILES.add(video);
		// The provider is registered again under the "media" authority after FILES changes, so
		// queries see the new file.
		Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
		// The returned URI's last segment is the video's index in FILES, so the provider's numeric
		// lookup returns exactly this file; with FILES empty before, the index is 0.
		shadowOf(qa).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/" + (MediaStoreOnDevice.FILES.size() - 1))));
		ShadowLooper.idleMainLooper();
		return video;
	}

	@Test
	public void anAudioIsRecordedAndPlayedAndAVideoRecordedAndShown() throws Exception {
		MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the most recently created MediaPlayer so its data source and state can be checked.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		QuestionActivity_new qa = toPage(11);
		View page = page(qa, AUDIO);
		File recorded = recordAudio(qa);
		assertEquals(View.VISIBLE, page.findViewById(R.id.audioPlay).getVisibility());
		// Registers a 3000 ms clip for the recorded path; the shadow player needs media info for a
		// data source before it can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		page.findViewById(R.id.audioPlay).performClick();
		assertEquals(DataSource.toDataSource(recorded.getPath()), shadowOf(player[0]).getDataSource());
		assertTrue(player[0].isPlaying());
		// 再从手机里选一个录音文件：播放的是选中的文件
		File picked = ext("/Music/tip.amr");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), "#!AMR\n1".getBytes());
		MediaStoreOnDevice.FILES.add(picked);
		Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
		page.findViewById(R.id.recordAudio).performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // 外部录音
		// FILES holds only the picked file here, so index 0 in the URI resolves to it.
		pick(qa, "audio/*", "content://media/external/audio/media/0");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(picked.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		page.findViewById(R.id.audioPlay).performClick();
		assertEquals(DataSource.toDataSource(picked.getPath()), shadowOf(player[0]).getDataSource());
		assertEquals("12", right(qa));

		// 视频：系统录像
		page = page(qa, VIDEO);
		File video = recordVideo(qa);
		assertEquals(View.VISIBLE, page.findViewById(R.id.mediaPlay).getVisibility());
		page.findViewById(R.id.mediaPlay).performClick();
		// Playing the video starts an ACTION_VIEW whose data path is the captured file's path.
		Intent view = shadowOf(qa).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(video.getPath(), view.getData().getPath());
		assertEquals("13", right(qa));
	}

	/** 扫码 */
	private static void scan(QuestionActivity_new qa, String content) {
		ShadowActivity.IntentForResult asked = started(qa);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
		((EditText) find(capture.getWindow().getDecorView(), EditText.class, null)).setText(content);
		find(capture.getWindow().getDecorView(), Button.class, "确定").performClick();
		deliver(qa, asked, capture);
	}

	@Test
	public void aScannedCodeOutsideTheAllowedValuesIsRefusedAndScannedAgain() throws Exception {
		QuestionActivity_new qa = toPage(13);
		View page = page(qa, QR);
		page.findViewById(R.id.twoCode).performClick();
		scan(qa, "WATER-999");
		// A code outside the allowed values is refused with a prompt offering another scan.
		assertEquals("扫描内容与要求不符，是否重新扫描？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE); // 重新扫描
		scan(qa, "WATER-002");
		assertEquals("WATER-002", text(page, R.id.twoCodeInfo));
		assertEquals("14", right(qa));
	}

	@Test
	public void aWebTaskReportsItsStatusAndSoAnswersTheQuestion() throws Exception {
		QuestionActivity_new qa = toPage(14);
		// The web question is required and not yet answered, so the pager stays on 14 and a toast
		// appears.
		assertEquals("14", right(qa)); // 必答，网页还没答
		assertEquals("此题为必答题，请作答", ShadowToast.getTextOfLatestToast());
		// 网页还没报告就按返回：按钮照旧可点
		Button go = (Button) page(qa, WEB).findViewById(R.id.bt_gotowebtask);
		go.performClick();
		ShadowActivity.IntentForResult asked = started(qa);
		WebTaskActivity left = Robolectric.buildActivity(WebTaskActivity.class, asked.intent).setup().get();
		// Leaving the web screen before the page reports back leaves the button's text and
		// clickability as they were.
		left.onBackPressed();
		deliver(qa, asked, left);
		assertEquals("进入网页答题", go.getText().toString());
		assertTrue(go.isClickable());
		String url = webTask(qa);
		Uri opened = Uri.parse(url);
		assertEquals("/task_mobile/storage/web/taste.html", opened.getPath());
		// The opened URL carries the task, user and response ids as query parameters.
		assertEquals("t1001", opened.getQueryParameter("taskId"));
		assertEquals("u1002", opened.getQueryParameter("uId"));
		assertFalse(opened.getQueryParameter("responseId").isEmpty());
		assertEquals("进入网页答题(已参与)", text(page(qa, WEB), R.id.bt_gotowebtask));
		assertEquals("15", right(qa));
	}

	/** 品类题页上点开第 row 个品类 */
	private static QuestionPinleiActivity item(QuestionActivity_new qa, int row) {
		((ListView) page(qa, PINLEI).findViewById(R.id.sort_listview)).performItemClick(null, row, row);
		// Only peeks at the for-result intent, so callers such as answerMineral can still take it
		// with started() to deliver the result later.
		return Robolectric.buildActivity(QuestionPinleiActivity.class, shadowOf(qa).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** 品类列表上第 row 行的颜色（答过的变灰） */
	private static int rowColor(QuestionActivity_new qa, int row) {
		ListView lv = (ListView) page(qa, PINLEI).findViewById(R.id.sort_listview);
		// Builds a fresh row view from the adapter to read the current colour, since answered rows
		// turn grey.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.sort_type_text)).getCurrentTextColor();
	}

	/** 品类题第一项（矿泉水）选第一个选项，完成 */
	private static QuestionPinleiActivity answerMineral(QuestionActivity_new qa) {
		QuestionPinleiActivity mineral = item(qa, 0);
		ShadowActivity.IntentForResult asked = started(qa);
		((RadioButton) mineral.findViewById(0)).setChecked(true);
		find(mineral.getWindow().getDecorView(), Button.class, "完成").performClick();
		deliver(qa, asked, mineral);
		return mineral;
	}

	@Test
	public void categoryItemsAreAnsweredWithPhotosSavedAndShownBack() throws Exception {
		QuestionActivity_new qa = toPage(15);
		QuestionPinleiActivity mineral = answerMineral(qa);
		assertEquals("矿泉水的口感（必答）", text(mineral.getWindow().getDecorView(), R.id.pinlei_question));
		// The answered row turns grey while an unanswered one stays white.
		assertEquals(Color.GRAY, rowColor(qa, 0));
		assertEquals(Color.WHITE, rowColor(qa, 1));

		// 拍照的品类：从相册添加，看大图，完成
		File a = ext("/DCIM/Camera/soda.jpg");
		jpeg(a, 0xff22aaee);
		MediaStoreOnDevice.FILES.add(a);
		Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
		// Row 2 is the category that takes photos.
		QuestionPinleiActivity soda = item(qa, 2);
		ShadowActivity.IntentForResult asked = started(qa);
		find(soda.getWindow().getDecorView(), Button.class, "添加照片").performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // 手机相册
		ShadowActivity.IntentForResult album = started(soda);
		BucketListActivity_pinlei bucket = Robolectric.buildActivity(BucketListActivity_pinlei.class, album.intent).setup().get();
		((ListView) bucket.findViewById(R.id.bucket_list)).performItemClick(null, 0, 0);
		((GridView) bucket.findViewById(R.id.bucket_grid)).performItemClick(null, 0, 0);
		bucket.findViewById(R.id.bucket_done).performClick();
		deliver(soda, album, bucket);
		assertNotNull(find(soda.getWindow().getDecorView(), TextView.class, "已添加1张照片，点缩略图可查看或删除"));
		// A copy of the album photo is saved under CUT_PICTURES with the same file name.
		assertTrue(ext(SysCons.CUT_PICTURES + "soda.jpg").exists());
		find(soda.findViewById(R.id.pinlei_answer), ImageView.class, null).performClick();
		ShadowActivity.IntentForResult show = started(soda);
		ImagesShow_pinlei images = Robolectric.buildActivity(ImagesShow_pinlei.class, show.intent).setup().get();
		assertEquals("1", text(images.getWindow().getDecorView(), R.id.imageSum));
		images.onBackPressed();
		deliver(soda, show, images);
		find(soda.getWindow().getDecorView(), Button.class, "完成").performClick();
		deliver(qa, asked, soda);
		assertEquals(Color.GRAY, rowColor(qa, 2));

		// 再点开答过的品类，答案回填
		mineral = item(qa, 0);
		// The new item screen is built from the latest request and shows the saved answer.
		assertTrue(((RadioButton) mineral.findViewById(0)).isChecked());
		assertEquals("16", right(qa));
	}

	/** 服务器替身存下的最后一份答卷 */
	private static JsonObject stored() throws Exception {
		// Reads the static field root of the server class com.selvalia.taskmobile.server.Data
		// through reflection.
		Field root = Class.forName("com.selvalia.taskmobile.server.Data").getDeclaredField("root");
		root.setAccessible(true);
		JsonArray results = ((JsonObject) root.get(null)).getAsJsonArray("results");
		// The last entry in "results" is the sheet just submitted; its "answers" object is
		// returned.
		return results.get(results.size() - 1).getAsJsonObject().getAsJsonObject("answers");
	}

	@Test
	public void pagingSubQuestionsAreAnsweredAndSent() throws Exception {
		QuestionActivity_new qa = toPage(16);
		// Quick commit is refused while the paging page's required sub-questions are empty.
		qa.findViewById(R.id.endTaskQuickCommit).performClick(); // 必答的小题没答
		assertEquals("此题为必答题，请作答", ShadowToast.getTextOfLatestToast());
		answerPaging(qa);
		((CheckBox) find(page(qa, PAGING), CheckBox.class, "茶")).setChecked(true);
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		TestSupport.next(qa, ShareTaskActivity.class);
		// 小题的答案随答卷的 answers 交上（选项按序号）
		assertEquals(List.of("f1=30", "f2=1", "f3=0"), subAnswers(stored()));
	}

	/** 答卷里品类（p…）和分页（f…）小题的答案 */
	private static List<String> subAnswers(JsonObject answers) {
		List<String> sub = new ArrayList<String>();
		for (JsonElement e : answers.getAsJsonArray("answers")) {
			// Keeps only sub-question ids such as p1 or f12; main questions such as q110 are left
			// out.
			if (e.getAsJsonObject().get("qId").getAsString().matches("[pf]\\d+")) {
				sub.add(e.getAsJsonObject().get("qId").getAsString() + "=" + e.getAsJsonObject().get("answer").getAsString());
			}
		}
		return sub;
	}

	/** 系统的文件选择器选中 uri */
	private static void pick(QuestionActivity_new qa, String type, String uri) {
		ShadowActivity.IntentForResult picker = started(qa);
		// The picker must be a GET_CONTENT request for the given MIME type; the chosen URI is
		// returned as its data.
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals(type, picker.intent.getType());
		shadowOf(qa).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		ShadowLooper.idleMainLooper();
	}

	/** 存储替身上的文件 */
	private static byte[] storage(String path) throws Exception {
		// A file missing from storage makes openStream throw FileNotFoundException, which the
		// queue test relies on.
		return new URL(SysCons.STORAGE + "/" + path).openStream().readAllBytes();
	}

	/** 答卷里各答案点名的媒体文件（存储上的路径） */
	private static List<String> named(JsonObject answers) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : answers.getAsJsonArray("answers")) {
			JsonObject a = e.getAsJsonObject();
			// Each file is stored under taskId/responseId/qId/.
			String dir = answers.get("taskId").getAsString() + "/" + answers.get("responseId").getAsString() + "/" + a.get("qId").getAsString() + "/";
			// The image field lists names separated by semicolons, and empty pieces are skipped.
			for (String name : a.get("image").getAsString().split(";")) {
				if (!name.isEmpty()) {
					out.add("picture/" + dir + name);
				}
			}
			// Type "5" answers name an audio file and type "6" a video file; the file name is the
			// answer text.
			String kind = a.get("type").getAsString().equals("5") ? "audio/" : a.get("type").getAsString().equals("6") ? "video/" : null;
			if (kind != null && !a.get("answer").getAsString().isEmpty()) {
				out.add(kind + dir + a.get("answer").getAsString());
			}
		}
		return out;
	}

	@Test
	public void onSubmitEveryPhotoRecordingAndVideoIsUploadedAndTheAnswersNameThem() throws Exception {
		// 录音、视频这回从手机里选（选择器答媒体库里的文件）
		File audio = ext("/Music/tip.amr"), video = ext("/Movies/tap.mp4");
		audio.getParentFile().mkdirs();
		video.getParentFile().mkdirs();
		Files.write(audio.toPath(), "#!AMR\n1".getBytes());
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 1 });
		// The audio file is index 0 and the video file index 1 in FILES, matching the URIs picked
		// below.
		MediaStoreOnDevice.FILES.addAll(List.of(audio, video));
		Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
		QuestionActivity_new qa = toPage(11);
		page(qa, AUDIO).findViewById(R.id.recordAudio).performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // 外部录音
		pick(qa, "audio/*", "content://media/external/audio/media/0");
		assertEquals("12", right(qa));
		page(qa, VIDEO).findViewById(R.id.recordVideo).performClick();
		// Here the positive button picks a video file from the device instead of recording one.
		press(DialogInterface.BUTTON_POSITIVE); // 视频上传
		pick(qa, "video/*", "content://media/external/video/media/1");
		walk(qa, 15);
		QuestionPinleiActivity soda = item(qa, 2); // 品类里现场拍一张
		ShadowActivity.IntentForResult asked = started(qa);
		find(soda.getWindow().getDecorView(), Button.class, "添加照片").performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		shoot(soda, 0xff22aaee);
		find(soda.getWindow().getDecorView(), Button.class, "完成").performClick();
		deliver(qa, asked, soda);
		walk(qa, 16);
		answerPaging(qa);
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		// A video in the sheet brings up the non-WiFi prompt before upload.
		assertEquals("当前非WiFi网络，上传视频将消耗较多流量，是否立即上传？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE); // 立即上传
		TestSupport.next(qa, ShareTaskActivity.class);

		List<String> named = named(stored());
		// Five files: two photos for q110, the audio for q111, the video for q112 and the category
		// photo for p3.
		assertEquals(5, named.size());
		for (String path : named) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			// Audio and video are compared with the picked files, photos with their copies under
			// CUT_PICTURES.
			File local = path.startsWith("audio/") ? audio : path.startsWith("video/") ? video : ext(SysCons.CUT_PICTURES + name);
			assertTrue(path, Arrays.equals(Files.readAllBytes(local.toPath()), storage(path)));
		}
		// The first photo name has the form IMG_ followed by eight digits, an underscore and six
		// digits.
		assertTrue(named.get(0), named.get(0).matches("picture/t1001/\\w+/q110/IMG_\\d{8}_\\d{6}\\.jpg"));
		assertEquals(List.of("q110", "q110", "q111", "q112", "p3"), named.stream().map(p -> p.split("/")[3]).collect(Collectors.toList()));
	}

	@Test
	public void requiredPhotoAndAudioQuestionsHoldThePageUntilAnswered() throws Exception {
		QuestionActivity_new qa = toMedia();
		photo(qa);
		// One photo is not enough, so the pager stays on 10.
		assertEquals("10", right(qa)); // 要两张
		assertEquals("上传照片数量不足，请继续上传", ShadowToast.getTextOfLatestToast());
		photo(qa);
		assertEquals("11", right(qa));
		assertEquals("11", right(qa)); // 录音必答
		assertEquals("此题为必答题，请作答", ShadowToast.getTextOfLatestToast());
		recordAudio(qa);
		assertEquals("12", right(qa));
		assertEquals("13", right(qa)); // 视频不是必答
	}

	@Test
	public void withoutWifiAVideoWaitsInTheQueueWhileTheRestIsSent() throws Exception {
		QuestionActivity_new qa = toPage(12);
		File video = recordVideo(qa);
		walk(qa, 15);
		answerMineral(qa);
		walk(qa, 16);
		answerPaging(qa);
		qa.findViewById(R.id.endTaskQuickCommit).performClick();
		// The negative button on the non-WiFi prompt defers the video upload.
		press(DialogInterface.BUTTON_NEGATIVE); // 非 WiFi：稍后上传
		TestSupport.next(qa, ShareTaskActivity.class);
		assertEquals(List.of("f1=30", "f2=1", "p1=0"), subAnswers(stored())); // 品类、分页的答案也交上
		List<String> named = named(stored());
		// Indexes 0 and 1 are the photos, 2 the audio and 3 the video.
		String queuedVideo = named.get(3);
		assertTrue(queuedVideo, queuedVideo.matches("video/t1001/\\w+/q112/VID_1.mp4"));
		storage(named.get(0)); // 照片、录音已上传
		storage(named.get(2));
		try {
			storage(queuedVideo);
			fail("视频应等 WiFi 再传");
		} catch (FileNotFoundException expected) {
		}
		// The deferred video waits in TEMP_VIDEO_SAVE as the question id followed by the file name
		// and ".dat".
		File queued = ext(SysCons.TEMP_VIDEO_SAVE + "/q112VID_1.mp4.dat");
		assertTrue(queued.exists());

		// 我的任务"未上传视频"：选中后上传
		OtherTasksActivity other = Robolectric.buildActivity(OtherTasksActivity.class).setup().get();
		// The screen's handlers are called directly with a null view.
		other.unUpVideo(null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((ListView) other.findViewById(R.id.lv_content)).getAdapter().getCount());
		other.selectAll(null);
		other.submit(null);
		press(DialogInterface.BUTTON_POSITIVE);
		// The queued file is removed once its upload finishes; then the stored bytes must equal
		// the original video.
		TestSupport.waitUntil("video upload", () -> !queued.exists());
		assertTrue(Arrays.equals(Files.readAllBytes(video.toPath()), storage(queuedVideo)));
	}

	/** 看大图页显示的图片宽 */
	private static int titleImageWidth(QuestionActivity_new qa) {
		// Clicking the title photo on the first page opens QuestionImageActivity, whose image
		// loads in the background.
		page(qa, "您的称呼").findViewById(R.id.taskPhoto).performClick();
		QuestionImageActivity big = TestSupport.next(qa, QuestionImageActivity.class);
		ImageView photo = (ImageView) big.findViewById(R.id.photoView);
		TestSupport.waitUntil("title image", () -> photo.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void aTitleImageShowsFromItsLocalCopyOrFromTheServer() throws Exception {
		QuestionActivity_new qa = open();
		File local = ext(SysCons.TITLE_IMAGE_PATH + "q101.png");
		// Waits until the app has written its local copy of the title image.
		TestSupport.waitUntil("title image copy", () -> local.length() > 0);
		Bitmap b = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(local)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out); // 本地的一份（与服务器上 320x160 的不同）
		}
		// A width of 100 means the local copy was shown rather than the server image.
		assertEquals(100, titleImageWidth(qa));
		assertTrue(local.delete());
		// With the local copy deleted the 320-pixel-wide image is loaded from the server.
		assertEquals(320, titleImageWidth(qa)); // webUrl + 文件名
	}
}
