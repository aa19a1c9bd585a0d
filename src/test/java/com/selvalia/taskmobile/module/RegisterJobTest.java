/*
 * Exercises registration, starting from the login screen's register button. openRegister follows
 * the click to RegisterActivity. askCode types a phone, requests a code and returns the code
 * SMSSDK recorded for that phone. server sends a GET to SysCons.SERVER plus an API path and
 * returns the body as UTF-8 text; it is package-visible so the bind and reset tests can also check
 * what the server holds after a flow. The tests cover a full registration with a known location,
 * and refusals for a taken number, a short password and a wrong code.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.smssdk.SMSSDK;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.testing.TestSupport;

/** 注册：手机号查重、短信验证码、注册后进入首页；被拒的情形和注册协议 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
		SMSSDK.unregisterAllEventHandler();
	}

	private static RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		return TestSupport.next(login, RegisterActivity.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 向服务器替身直接发的请求的回复 */
	static String server(String api) throws Exception {
		// try-with-resources closes the stream even if reading fails; an HTTP error status makes
		// openStream throw, so a failed request fails the calling test instead of returning an
		// error body.
		try (InputStream in = new URL(SysCons.SERVER + api).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String askCode(RegisterActivity reg, String phone) {
		type(reg, R.id.register_phoneNum, phone);
		reg.findViewById(R.id.register_getConfirmNum).performClick();
		TestSupport.waitUntil("the SMS code", () -> SMSSDK.getSentCode(phone) != null);
		return SMSSDK.getSentCode(phone);
	}

	@Test
	public void registerWithTheSmsCodeOpensTabsAndTheServerKeepsTheUser() throws Exception {
		// The network provider's last known location is set before the screen opens, so
		// registration can read it. Both stored values below come from these coordinates: the
		// range "39.915 116.404" and an address with each coordinate to five decimals, 39.91500
		// and 116.40400.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		here.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		RegisterActivity reg = openRegister();
		type(reg, R.id.register_confirmNum, askCode(reg, "13900000009"));
		type(reg, R.id.register_password, "abc123");
		type(reg, R.id.register_nickname, "新朋友");
		reg.findViewById(R.id.register).performClick();
		TabActivityGroup tabs = TestSupport.next(reg, TabActivityGroup.class);

		// The tab screen is told it was opened by registration through the extra "register", whose
		// value is also "register".
		assertEquals("register", tabs.getIntent().getStringExtra("register"));
		assertTrue(ShadowToast.showedToast("注册成功"));
		assertEquals("1", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("auto", ""));
		assertNull(app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("passWord", null)); // 密码不存在本机
		assertEquals("39.915 116.404", app.getSharedPreferences("MY_RANGE", Context.MODE_PRIVATE).getString("range", ""));
		assertEquals("北纬39.91500°，东经116.40400°",
				app.getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE).getString("Address", ""));
		// Logging in on the server with the chosen password returns retCode 100 and the chosen
		// nickname, so the server kept the account.
		String login = server("login.json?phone=13900000009&passWord=abc123");
		assertTrue(login, login.contains("\"retCode\":\"100\"") && login.contains("\"nickName\":\"新朋友\""));
	}

	@Test
	public void takenNumberWrongCodeAndShortPasswordAreRefusedAndTheAgreementOpens() throws Exception {
		RegisterActivity reg = openRegister();
		type(reg, R.id.register_phoneNum, "13800000002");
		reg.findViewById(R.id.register_getConfirmNum).performClick();
		// 13800000002 is already registered, so the code request is refused with a toast and
		// SMSSDK records no code for it.
		TestSupport.waitUntil("the taken number", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(SMSSDK.getSentCode("13800000002"));

		String code = askCode(reg, "13900000008");
		type(reg, R.id.register_nickname, "新朋友");
		type(reg, R.id.register_confirmNum, code);
		// Five characters fail the local 6 to 20 check before the code is ever sent to the server.
		type(reg, R.id.register_password, "abc12");
		reg.findViewById(R.id.register).performClick();
		assertEquals("密码长度为6到20位", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.register_password, "abc123");
		// The wrong code is picked so it can never equal the real one: "1111" if the sent code is
		// "0000", otherwise "0000".
		type(reg, R.id.register_confirmNum, code.equals("0000") ? "1111" : "0000");
		reg.findViewById(R.id.register).performClick();
		TestSupport.waitUntil("the wrong code", () -> ShadowToast.getTextOfLatestToast().contains("验证码错误"));
		assertNull(shadowOf(reg).getNextStartedActivity());
		// After the wrong code the number is still free on the server, since isPhoneUnique answers
		// retCode 100.
		assertTrue(server("isPhoneUnique.json?phone=13900000008").contains("\"retCode\":\"100\""));

		reg.findViewById(R.id.register_declear).performClick();
		TestSupport.next(reg, DeclearActivity.class);
	}
}
