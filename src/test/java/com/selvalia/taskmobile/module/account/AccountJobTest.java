/*
 * Runs the account tab's flows through their screens, with the server data reset before each test.
 * accountTab logs in, switches to the account tab and returns its Counter once the pending count
 * has loaded. The other helpers open screens by clicking and following the started intent, wait
 * for lists to fill, answer dialogs and read from the server directly. Lists with R.id.mListView
 * carry one header row and one footer row, so rows(a, n) waits for n + 2 entries and data rows
 * start at position 1. Tests cover results and appeals with image upload, wallet and exchanges,
 * referrals and WeiDan, and profile, password and phone changes.
 */
package com.selvalia.taskmobile.module.account;

import static com.selvalia.taskmobile.testing.TestSupport.row;
import static com.selvalia.taskmobile.testing.TestSupport.text;

import static com.selvalia.taskmobile.testing.TestSupport.next;
import static com.selvalia.taskmobile.testing.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import cn.smssdk.SMSSDK;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.selvalia.taskmobile.module.task.ImagesShow;
import com.selvalia.taskmobile.testing.TestSupport;

/** The account tab's jobs: results and appeals, wallet and exchanges, referrals and WeiDan, profile and security. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
	}

	// ---- results and appeals ----

	@Test
	public void resultsOpenTheirListsAndATasksDetails() {
		Counter counter = accountTab("13800000001", "123456");
		assertEquals("2", text(counter, R.id.counter_qualified));
		assertEquals("2", text(counter, R.id.counter_failure));
		counter.findViewById(R.id.counter_completed).performClick();
		CompletedActivity completed = next(counter, CompletedActivity.class);
		// The completed screen shows the total of 5 task results for this user.
		assertEquals("5", text(completed, R.id.hejizongshu_tv));

		completed.findViewById(R.id.hege).performClick();
		HegeActivity hege = next(completed, HegeActivity.class);
		// rows waits for one data row; position 1 is that row, just past the header.
		ListView list = rows(hege, 1);
		assertEquals("家庭饮水习惯调查_线上问卷", text(row(list, 1), R.id.tv_taskname_hege));
		assertEquals("2", text(row(list, 1), R.id.tv_taskcount_hege));
		assertEquals("￥10.00", text(row(list, 1), R.id.tv_taskmoney_hege));
		// performItemClick is given position 1 and id 0, the same position as the row view, so the
		// screen's item handler sees the first data row.
		list.performItemClick(row(list, 1), 1, 0);
		HegeDetailActivity detail = next(hege, HegeDetailActivity.class);
		ListView details = rows(detail, 2);
		assertEquals("提交时间:2026-11-12 21:02:09", text(row(details, 1), R.id.tv_answertime_hege));

		// 待审核：上拉加载下一页不会重复第一页
		completed.findViewById(R.id.daishenhe).performClick();
		DaishenheActivity pending = next(completed, DaishenheActivity.class);
		ListView pendingList = rows(pending, 1);
		assertEquals("待审核", text(row(pendingList, 1), R.id.tv_daishenhe));
		// Selecting the last position and then reporting scroll state 0 (idle) is what asks for
		// the next page; the list itself is the scroll listener, hence the cast.
		pendingList.setSelection(pendingList.getCount() - 1);
		((android.widget.AbsListView.OnScrollListener) pendingList).onScrollStateChanged(pendingList, 0);
		// Load more has finished once pending.views reaches 2. A count of 3 is the header, the
		// footer and the single data row, so the second page added no copy of the first.
		waitUntil("load more", () -> pending.views == 2);
		assertEquals(3, pendingList.getCount());
	}

	@Test
	public void appealAnUnqualifiedResultWithACameraAndAnAlbumImage() throws Exception {
		BuhegeActivity buhege = unqualifiedList();
		TextView status = (TextView) row(buhege.autoReFreshListView, 1).findViewById(R.id.tv_shenshuzhuangtai);
		// "申诉剩5天" on row 1 means the appeal is still open; row 2, used in the next test, has
		// expired.
		assertEquals("申诉剩5天", status.getText().toString());
		status.performClick();
		AppealForImageActivity appeal = next(buhege, AppealForImageActivity.class);

		// External storage is marked mounted before the camera and album paths are used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 相机：应答拍照请求，在它给的位置放一张照片
		appeal.findViewById(R.id.endTaskTakePhoto).performClick();
		// Item 1 is the camera choice, as the capture action asserted below shows; item 0, used
		// further down, is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// lastStarted drains every queued intent, so anything started before the capture request
		// is skipped.
		Intent capture = lastStarted(appeal);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The test plays the camera's part: it writes a JPEG to the EXTRA_OUTPUT path, then
		// returns RESULT_OK to the screen.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(photo);
		shadowOf(appeal).receiveResult(capture, Activity.RESULT_OK, null);
		waitUntil("camera upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// 相册
		File album = new File(Environment.getExternalStorageDirectory(), "Pictures/album1.jpg");
		jpeg(album);
		appeal.findViewById(R.id.endTaskTakePhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = lastStarted(appeal);
		// The toast is reset so the camera upload's "上传成功" cannot satisfy the wait for the album
		// upload.
		ShadowToast.reset();
		shadowOf(appeal).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		waitUntil("album upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Two uploads leave 3 more, so the limit is 5; deleting one below brings it back to 4.
		assertEquals("还可上传3张图片", text(appeal, R.id.tv_maximage));
		// Both files must be on the server's storage under /appeal/u1001/ and must not be empty.
		assertTrue(stored("/appeal/u1001/" + photo.getName()) > 0);
		assertTrue(stored("/appeal/u1001/album1.jpg") > 0);
		// The album image also leaves a copy under SysCons.CUT_PICTURES in external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), SysCons.CUT_PICTURES + "album1.jpg").exists());

		// 看图，删掉相机那张
		appeal.findViewById(R.id.iv_uploadphoto).performClick();
		ImagesShow show = next(appeal, ImagesShow.class);
		assertEquals("2", text(show, R.id.imageSum));
		show.findViewById(R.id.delete).performClick();
		show.findViewById(R.id.back).performClick();
		// The viewer's result code and result intent are handed back to the appeal screen by hand,
		// which is how it learns of the deletion.
		shadowOf(appeal).receiveResult(show.getIntent(), shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		assertEquals("还可上传4张图片", text(appeal, R.id.tv_maximage));

		((EditText) appeal.findViewById(R.id.et_shenshu)).setText("价签清楚，请复核");
		appeal.findViewById(R.id.bt_tijiaoshenshu).performClick();
		waitUntil("appeal sent", appeal::isFinishing);
		assertEquals("申诉提交成功", ShadowToast.getTextOfLatestToast());
		// Handing the appeal's result to the list makes it reload, and row 1 then shows it has
		// been appealed.
		shadowOf(buhege).receiveResult(appeal.getIntent(), shadowOf(appeal).getResultCode(), null);
		waitUntil("list refreshed", () -> "已申诉".equals(text(row(buhege.autoReFreshListView, 1), R.id.tv_shenshuzhuangtai)));
	}

	@Test
	public void anAppealNeedsAReasonAndAnOpenWindow() {
		BuhegeActivity buhege = unqualifiedList();
		TextView expired = (TextView) row(buhege.autoReFreshListView, 2).findViewById(R.id.tv_shenshuzhuangtai);
		assertEquals("申诉过期", expired.getText().toString());
		expired.performClick();
		// Clicking an expired appeal starts nothing.
		assertNull(shadowOf(buhege).getNextStartedActivity());

		row(buhege.autoReFreshListView, 1).findViewById(R.id.tv_shenshuzhuangtai).performClick();
		AppealForImageActivity appeal = next(buhege, AppealForImageActivity.class);
		((EditText) appeal.findViewById(R.id.et_shenshu)).setText("   ");
		appeal.findViewById(R.id.bt_tijiaoshenshu).performClick();
		// A reason of spaces only counts as empty, and the screen stays open.
		assertEquals("请填写申诉内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!appeal.isFinishing());
	}

	// ---- wallet, exchanges, referrals, WeiDan ----

	@Test
	public void walletExchangeToAlipayShowsInTheRecordsBesideTheCampaignRewards() {
		Counter counter = accountTab("13800000001", "123456");
		// wallet waits until the exchangeable amount reads 35.50, so the figures below come from
		// loaded data.
		MyAcounterAppActivity wallet = wallet(counter, "35.50");
		assertEquals("总共已兑换20.00元", text(wallet, R.id.tv_huihuanjine));
		assertEquals("待审核金额：10.00元", text(wallet, R.id.tv_daishenhejine));
		assertEquals("活动金额：2.00元", text(wallet, R.id.tv_huodongjine));
		exchange(wallet, "30");
		waitUntil("exchanged", () -> "兑换申请提交成功".equals(ShadowToast.getTextOfLatestToast()));

		ExchangeRecordsActivity records = open(wallet, R.id.tv_duihuanmingxi, ExchangeRecordsActivity.class);
		// Three records: the new 30.00 request at row 1, followed by the two already on the
		// server, one of them rejected.
		ListView list = rows(records, 3);
		assertEquals("兑换金额: ￥30.00", text(row(list, 1), R.id.tv_tixianjine));
		assertEquals("申请中", text(row(list, 1), R.id.tv_tixianzhuangtai));
		assertEquals("驳回", text(row(list, 2), R.id.tv_tixianzhuangtai));

		PPZActivityLogsActivity rewards = open(wallet, R.id.tt_chakanhuodong, PPZActivityLogsActivity.class);
		assertEquals("活动名称:首单奖励", text(row(rows(rewards, 1), 1), R.id.tv_address_hege));
	}

	@Test
	public void anExchangeMustBeANumberUnder800WithinTheSumWithAtLeast5Exchangeable() {
		Counter counter = accountTab("13800000001", "123456");
		MyAcounterAppActivity wallet = wallet(counter, "35.50");
		// The order of checks matters: "abc" is not a number and 800 hits the single limit, both
		// refused on the device at once. Then 40 passes those checks but exceeds 35.50, so the
		// server refuses it and the test waits. 31 is accepted, leaving 35.50 - 31 = 4.50.
		exchange(wallet, "abc");
		assertEquals("请输入正确的兑换金额", ShadowToast.getTextOfLatestToast());
		exchange(wallet, "800");
		assertEquals("单次兑换金额不能超过800元", ShadowToast.getTextOfLatestToast());
		exchange(wallet, "40");
		waitUntil("refused", () -> "兑换金额超出可兑换金额35.50元".equals(ShadowToast.getTextOfLatestToast()));
		exchange(wallet, "31");
		waitUntil("exchanged", () -> "兑换申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// 剩 4.50 元：再进钱包，不足 5 元不能兑换
		exchange(wallet(counter, "4.50"), "1");
		assertEquals("可兑换金额不足5元，暂不能兑换", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goldExchangeMovesTheAmountFromTotalToFrozen() throws Exception {
		Counter counter = accountTab("13800000001", "123456");
		ExchangeMoneyActivity exchange = open(counter, R.id.counter_exchange, ExchangeMoneyActivity.class);
		// The exchange screen opens showing the whole 120 gold.
		assertEquals("120", text(exchange, R.id.exchangeMoney));
		exchangeGold(exchange, "20");
		// 20 moves from total to frozen: 120 - 20 = 100 and 0 + 20 = 20. The singleton holds these
		// as "100.0" and "20.0", while the server text has "100" and "20".
		waitUntil("exchanged", () -> "100.0".equals(UserInfo.getUniqueInstance().getMyTotleGold()));
		assertEquals("20.0", UserInfo.getUniqueInstance().getMyFreezeGold());
		String account = get(SysCons.GOT_ACCOUNT_INFO + "?uId=u1001");
		assertTrue(account, account.contains("\"myTotleGold\":\"100\",\"myFreezeGold\":\"20\""));
		// 继续兑换一位小数：账户信息给回的正是剩下的 84.5 和冻结的 35.5
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		exchangeGold(exchange, "15.5");
		waitUntil("decimal exchanged", () -> "84.5".equals(UserInfo.getUniqueInstance().getMyTotleGold()));
		account = get(SysCons.GOT_ACCOUNT_INFO + "?uId=u1001");
		// 100 - 15.5 = 84.5 left and 20 + 15.5 = 35.5 frozen, so amounts with a decimal part are
		// kept exactly.
		assertTrue(account, account.contains("\"myTotleGold\":\"84.5\",\"myFreezeGold\":\"35.5\""));
	}

	/** 金币兑换：输入数量，在确认框里点"继续兑换" */
	private static void exchangeGold(ExchangeMoneyActivity exchange, String amount) {
		((EditText) exchange.findViewById(R.id.exchangeMoney)).setText(amount);
		exchange.findViewById(R.id.exchangeButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void referralsWithTheirCommissionsAndWeiDanOrdersByCity() {
		// Referral counts and commissions come from the wallet's referral link; WeiDan city lists
		// and the grouped view are opened from the account tab.
		Counter counter = accountTab("13800000001", "123456");
		RecommendResultActivity referrals = open(wallet(counter, "35.50"), R.id.tt_chakantuijian, RecommendResultActivity.class);
		waitUntil("referrals", () -> "2".equals(text(referrals, R.id.tv_tuijianren2)));
		assertEquals("1.50", text(referrals, R.id.tv_yongjin2));
		ListView list = (ListView) referrals.findViewById(R.id.lv_recommendresult);
		// The referral list has no header, so row 0 is its first entry; the entry at 1 has no
		// detail and only shows a toast.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		list.performItemClick(row(list, 0), 0, 0);
		RecommendResultDetailActivity detail = next(referrals, RecommendResultDetailActivity.class);
		assertEquals("￥1.50", text(row(rows(detail, 1), 1), R.id.tv_tuijianrenjine_reward));

		WeiDanActivity cities = open(counter, R.id.counter_weidan, WeiDanActivity.class);
		ListView cityList = rows(cities, 2);
		// WeiDan rows use mListView, so row 1 is the first city, which has 2 orders.
		assertEquals("共2个", text(row(cityList, 1), R.id.tv_areaCount_weidan));
		cityList.performItemClick(row(cityList, 1), 1, 0);
		WeiDanDetailNewActivity city = next(cities, WeiDanDetailNewActivity.class);
		assertEquals("北京市", text(city, R.id.tv_city));
		assertEquals("推荐费:3.00", text(row(rows(city, 2), 1), R.id.tv_tuijianfei_weidan));

		WeiDanDetailActivity grouped = open(counter, R.id.counter_weidandetail, WeiDanDetailActivity.class);
		ExpandableListView groups = (ExpandableListView) grouped.findViewById(R.id.expandableListView);
		// The grouped view is ready once the adapter is set: 2 groups, with 1 child in group 1.
		waitUntil("groups", () -> groups.getExpandableListAdapter() != null);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
	}

	// ---- profile and security ----

	@Test
	public void alipayAccountRealNameAndNicknameAreSaved() throws Exception {
		Counter counter = accountTab("13800000001", "123456");
		assertEquals("小林", text(counter, R.id.counter_nickname));
		SettingCounterActivity setting = open(counter, R.id.counter_setting, SettingCounterActivity.class);
		assertEquals("13800000001", text(setting, R.id.settingCounter_zfbId));
		assertEquals("林晓", text(setting, R.id.settingCounter_name));
		((EditText) setting.findViewById(R.id.settingCounter_zfbId)).setText("lin@example.com");
		((EditText) setting.findViewById(R.id.settingCounter_nickname)).setText("林林");
		clickText(setting, "完成");
		waitUntil("saved", setting::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		String account = get(SysCons.GOT_ACCOUNT_INFO + "?uId=u1001");
		// The server's account info shows the new nickname and payment account, and the real name
		// unchanged.
		assertTrue(account, account.contains("\"nickName\":\"林林\",\"realName\":\"林晓\",\"zFBName\":\"lin@example.com\""));
	}

	@Test
	public void changedPasswordLogsInAfterwards() {
		ChangepsdActivity change = open(accountTab("13800000001", "123456"), R.id.counter_changepsd, ChangepsdActivity.class);
		password(change, "123456", "654321", "654321");
		waitUntil("changed", change::isFinishing);
		assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// Reaching the account tab with the new password shows the change took effect on the
		// server.
		accountTab("13800000001", "654321");
	}

	@Test
	public void passwordsNeed6To20CharactersAndTheRightOldOne() {
		ChangepsdActivity change = open(accountTab("13800000001", "123456"), R.id.counter_changepsd, ChangepsdActivity.class);
		// "12345" fails the local length check; the wrong old password "111111" is refused by the
		// server, and the screen stays open.
		password(change, "123456", "12345", "12345");
		assertEquals("密码长度为6到20位", ShadowToast.getTextOfLatestToast());
		password(change, "111111", "654321", "654321");
		waitUntil("refused", () -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!change.isFinishing());
	}

	@Test
	public void phoneChangesAfterCodesToTheOldAndTheNewNumber() {
		Counter counter = accountTab("13800000001", "123456");
		SMSSDK.unregisterAllEventHandler(); // 前面测试留下的页面不再收短信事件
		ModifyPhoneOldActivity modify = open(counter, R.id.counter_modifyphone, ModifyPhoneOldActivity.class);
		assertEquals("13800000001", text(modify, R.id.activity_modifyphoneold_phoneNum));
		modify.findViewById(R.id.modifyPhone_get_confirmNum).performClick();
		((EditText) modify.findViewById(R.id.modifyPhone_confirmNumold)).setText(SMSSDK.getSentCode("13800000001"));
		clickText(modify, "下一步");
		// Runs the main-thread work from the code check, so the success toast is shown before it
		// is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("验证码校验成功", ShadowToast.getTextOfLatestToast());
		((EditText) modify.findViewById(R.id.activity_modifyphonenew_phoneNum)).setText("13900000009");
		modify.findViewById(R.id.modifyPhone_get_confirmNumNew).performClick();
		((EditText) modify.findViewById(R.id.modifyPhone_confirmNum_new)).setText(SMSSDK.getSentCode("13900000009"));
		clickText(modify, "保存");
		waitUntil("changed", () -> "修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The same password with the new number logs in, so the phone changed on the account.
		accountTab("13900000009", "123456");
	}

	// ---- helpers ----

	/** 登录后切到账户页签，等它取到账户信息 */
	private Counter accountTab(String phone, String passWord) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(passWord);
		login.findViewById(R.id.login_button).performClick();
		TabActivityGroup tabs = next(login, TabActivityGroup.class);
		((TabHost) tabs.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(0).performClick();
		Counter counter = (Counter) tabs.getLocalActivityManager().getActivity("counter");
		// The pending count reads "0" until the account info arrives, so the test user must have
		// pending results or this wait never ends.
		waitUntil("account info", () -> !"0".equals(text(counter, R.id.counter_pending)));
		return counter;
	}

	private BuhegeActivity unqualifiedList() {
		Counter counter = accountTab("13800000001", "123456");
		counter.findViewById(R.id.counter_completed).performClick();
		CompletedActivity completed = next(counter, CompletedActivity.class);
		completed.findViewById(R.id.buhege).performClick();
		BuhegeActivity buhege = next(completed, BuhegeActivity.class);
		// The list must show both data rows before callers read rows 1 and 2.
		rows(buhege, 2);
		return buhege;
	}

	/** 最后启动的页面（之前启动的都略过） */
	private static Intent lastStarted(Activity a) {
		Intent last = null;
		// Each getNextStartedActivity call removes the intent it returns, so the loop empties the
		// queue; with nothing queued the result is null.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		// The opened screen is built from the intent the clicked view started.
		return next(from, cls);
	}

	private static MyAcounterAppActivity wallet(Counter counter, String exchangeable) {
		MyAcounterAppActivity wallet = open(counter, R.id.counter_wallet, MyAcounterAppActivity.class);
		// Waiting for the expected text also waits out stale figures, as when the wallet is
		// reopened after an exchange.
		waitUntil("wallet", () -> exchangeable.equals(text(wallet, R.id.tv_keduihuanzhi)));
		return wallet;
	}

	/** 立即兑换：确认收款账户，输入金额，确定 */
	private static void exchange(MyAcounterAppActivity wallet, String amount) {
		// Reset first, so a toast from an earlier exchange cannot satisfy the caller's check.
		ShadowToast.reset();
		wallet.findViewById(R.id.bt_lijiduihuan).performClick();
		AlertDialog account = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("林晓", ((TextView) account.findViewById(R.id.tv_zfbname)).getText().toString());
		account.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the amount dialog appear before it is fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.tv_duihuanshuru)).setText(amount);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling again shows any refusal made on the device before returning, so callers can
		// assert those toasts without waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void password(ChangepsdActivity change, String old, String nw, String confirm) {
		ShadowToast.reset();
		((EditText) change.findViewById(R.id.modifyPSWOld)).setText(old);
		((EditText) change.findViewById(R.id.modifyPSWNew)).setText(nw);
		((EditText) change.findViewById(R.id.modifyPSWConfirm)).setText(confirm);
		clickText(change, "保存");
	}

	private static void clickText(Activity a, String text) {
		// If no view has this text, byText returns null and the click throws NullPointerException.
		byText(a.getWindow().getDecorView(), text).performClick();
	}

	/**
	 * Searches depth first, parent before children, and returns the first TextView whose whole
	 * text equals the given text.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 等列表（带头尾各一行）显示出 n 行数据 */
	private static ListView rows(Activity a, int n) {
		ListView list = (ListView) a.findViewById(R.id.mListView);
		// n data rows plus the header and footer rows make n + 2; the adapter check covers the
		// time before the list is filled.
		waitUntil(n + " rows", () -> list.getAdapter() != null && list.getCount() == n + 2);
		return list;
	}

	private static void jpeg(File file) throws Exception {
		// Missing parent folders are created first; the file gets a 40 by 30 bitmap saved as a
		// JPEG at quality 90.
		file.getParentFile().mkdirs();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** 存储里这个文件的字节数 */
	private static int stored(String path) throws Exception {
		// The result is the length of the body decoded as text, fetched from SysCons.STORAGE plus
		// the path; callers only check that it is above zero.
		return get(SysCons.STORAGE + path).length();
	}

	/** 向服务器取一个地址 */
	private static String get(String url) throws Exception {
		// Same reading as RegisterJobTest.server, but takes a full URL; an HTTP error status makes
		// openStream throw.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}
}
