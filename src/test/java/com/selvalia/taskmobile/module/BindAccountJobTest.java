/*
 * Drives binding a phone number to a third-party sign-in, starting from the login screen. signIn
 * clicks the third-party button, picks a platform from the dialog by position and follows the
 * intent to the bind screen. bindPhone types a number, asks for a code, waits until SMSSDK holds a
 * code for that phone, enters it and presses next. Each test then follows the started activities.
 * The tests cover three cases: a new account that must set a password before reaching the tabs, a
 * number already bound to another account, and a bind screen closed before an ordinary
 * registration. setUp resets the server data and drops SMSSDK event handlers left by earlier
 * tests.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.smssdk.SMSSDK;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.testing.TestSupport;

import net.tsz.afinal.FinalDb;

/** 第三方账号绑定手机：100 进入首页，102 先设置密码，101 提示原因 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountJobTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
		SMSSDK.unregisterAllEventHandler();
	}

	/** 登录页选第三方平台（0 QQ，1 微信），授权后到绑定页 */
	private static BindAccountRegisterActivity signIn(int platform) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_third).performClick();
		// clickOnItem picks by position in the latest alert dialog, so this relies on the dialog
		// opened by the click above being the most recent one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
		return TestSupport.next(login, BindAccountRegisterActivity.class);
	}

	/** 输入手机号，取验证码，填上收到的验证码，点下一步 */
	private static void bindPhone(BindAccountRegisterActivity bind, String phone) {
		((EditText) bind.findViewById(R.id.register_phoneNum)).setText(phone);
		bind.findViewById(R.id.register_getConfirmNum).performClick();
		// The code request is not answered at once, so the test waits until SMSSDK has a code
		// recorded for this phone before it reads that code back.
		TestSupport.waitUntil("the SMS code", () -> SMSSDK.getSentCode(phone) != null);
		EditText code = (EditText) bind.findViewById(R.id.register_confirmNum);
		shadowOf(bind).setCurrentFocus(code); // 用户点进输入框
		code.setText(SMSSDK.getSentCode(phone));
		bind.findViewById(R.id.next_btn).performClick();
	}

	@Test
	public void newAccountSetsItsPasswordThenOpensTabs() throws Exception {
		// An unbound number on platform 0 leads to SettingAccountPassword, not straight to the
		// tabs, because the new account has no password yet.
		BindAccountRegisterActivity bind = signIn(0);
		bindPhone(bind, "13900000007");
		SettingAccountPassword setting = TestSupport.next(bind, SettingAccountPassword.class);
		String uid = setting.getIntent().getExtras().getString("uId");
		// The uid is stored under login/uid before any password is entered, and it must match the
		// uId extra the bind step passed on.
		assertEquals(uid, setting.getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", ""));

		EditText password = (EditText) setting.findViewById(R.id.register_password);
		// "abc12" has 5 characters, one short of the 6 to 20 range, so the toast appears at once
		// and nothing starts; "abc123" has 6 and goes through.
		password.setText("abc12");
		setting.findViewById(R.id.register).performClick();
		assertEquals("密码长度为6到20位", ShadowToast.getTextOfLatestToast());
		password.setText("abc123");
		setting.findViewById(R.id.register).performClick();
		TestSupport.next(setting, TabActivityGroup.class);

		SharedPreferences share = setting.getSharedPreferences("login", Context.MODE_PRIVATE);
		assertNull(share.getString("passWord", null)); // 密码不存在本机
		assertEquals("1", share.getString("auto", ""));
		// Exactly one 'login' row in the afinal database shows the user record was written once.
		assertEquals(1, FinalDb.create(setting, "afinal.db", true, Tools.getCurrentVersion(setting), null)
				.findAllByWhere(UserInfoToDB.class, "mytype='login'").size());
		// Logging in on the server with the new password must return the uid assigned during
		// binding, which shows the password went onto the bound account.
		String login = RegisterJobTest.server("login.json?phone=13900000007&passWord=abc123");
		assertTrue(login, login.contains("\"uid\":\"" + uid + "\""));
	}

	@Test
	public void numberBoundToAnotherAccountIsRefusedAndAnAccountWithPasswordOpensTabs() {
		BindAccountRegisterActivity bind = signIn(0);
		// 13800000001 is already bound to another QQ account, so the refusal comes back from the
		// server as a toast and the test waits for it.
		bindPhone(bind, "13800000001");
		TestSupport.waitUntil("the refusal", () -> "该手机号已绑定其他QQ账号".equals(ShadowToast.getTextOfLatestToast()));
		// No started activity means the refusal leaves the user on the bind screen, where the same
		// screen is used again below.
		assertNull(shadowOf(bind).getNextStartedActivity());

		// 60 秒后才能再取验证码（这次是语音）
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After the 60 second wait a second code can be requested; 13800000002 belongs to an
		// account that already has a password, so it skips the password screen.
		bindPhone(bind, "13800000002");
		TestSupport.next(bind, TabActivityGroup.class);
		assertTrue(bind.isFinishing());
		// The uid stored is that account's own, u1002, not a newly created one.
		assertEquals("u1002", bind.getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", ""));
	}

	@Test
	public void aClosedBindScreenTakesNoPartInALaterRegistration() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_third).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// peek leaves the intent in the queue, so getNextStartedActivity below can still take it
		// to build the bind screen.
		TestSupport.waitUntil("the bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<BindAccountRegisterActivity> bind = Robolectric
				.buildActivity(BindAccountRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		((EditText) bind.get().findViewById(R.id.register_phoneNum)).setText("13900000006");
		bind.get().findViewById(R.id.back).performClick();
		// Taking the controller through pause, stop and destroy means no bind screen is alive when
		// the registration begins.
		bind.pause().stop().destroy();

		login.findViewById(R.id.login_register).performClick();
		RegisterActivity reg = TestSupport.next(login, RegisterActivity.class);
		((EditText) reg.findViewById(R.id.register_phoneNum)).setText("13900000005");
		reg.findViewById(R.id.register_getConfirmNum).performClick();
		TestSupport.waitUntil("the SMS code", () -> SMSSDK.getSentCode("13900000005") != null);
		((EditText) reg.findViewById(R.id.register_confirmNum)).setText(SMSSDK.getSentCode("13900000005"));
		((EditText) reg.findViewById(R.id.register_password)).setText("abc123");
		((EditText) reg.findViewById(R.id.register_nickname)).setText("新朋友");
		reg.findViewById(R.id.register).performClick();
		TestSupport.next(reg, TabActivityGroup.class);
		// isPhoneUnique still answers retCode 100 for the bind screen's number, the same answer
		// RegisterJobTest expects for a number that was never registered.
		assertTrue(RegisterJobTest.server("isPhoneUnique.json?phone=13900000006").contains("\"retCode\":\"100\""));
	}
}
