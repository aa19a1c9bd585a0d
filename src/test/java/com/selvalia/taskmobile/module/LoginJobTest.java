/*
 * Tests phone-and-password login from LoginActivity. typeAndLogin builds a fresh login screen,
 * fills both fields and clicks the button. Each test then checks what was started, shown or
 * stored. A successful login must leave the user in the "login" SharedPreferences, in the UserInfo
 * singleton and in one afinal database row, and a later login screen must then move on to the tabs
 * by itself. An empty or wrong password must start nothing and store no uid.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.selvalia.taskmobile.testing.TestSupport;

import net.tsz.afinal.FinalDb;

/** 登录：手机号密码登录、自动登录，以及登录被拒的情形 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
	}

	private static LoginActivity typeAndLogin(String phone, String passWord) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(passWord);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void loginStoresTheUserAndOpensTabsAndLaterStartsGoStraightThere() {
		// u1001 with 123456 is an account in the server data, and its stored profile carries the
		// nickname checked below.
		LoginActivity login = typeAndLogin("13800000001", "123456");
		TestSupport.next(login, TabActivityGroup.class);
		assertTrue(login.isFinishing());

		SharedPreferences share = login.getSharedPreferences("login", Context.MODE_PRIVATE);
		assertEquals("u1001", share.getString("uid", ""));
		assertEquals("13800000001", share.getString("phone", ""));
		// The password is never written to the preferences; the "auto" flag set to "1" is kept
		// instead.
		assertNull(share.getString("passWord", null));
		assertEquals("R1001", share.getString("recommendCode", ""));
		assertEquals("1", share.getString("auto", ""));
		assertEquals("u1001", UserInfo.getUniqueInstance().getuId());
		List<UserInfoToDB> rows = FinalDb.create(login, "afinal.db", true, Tools.getCurrentVersion(login), null)
				.findAllByWhere(UserInfoToDB.class, "mytype='login'");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).getMyinfo().contains("\"nickName\":\"小林\""));

		// Clearing the singleton's uid first proves the later screen restores it from stored data,
		// not from memory left over from the first login.
		UserInfo.getUniqueInstance().setuId(null);
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the stored login in place, the new screen finishes and starts TabActivityGroup
		// during setup, with no click at all.
		assertTrue(later.isFinishing());
		assertEquals(TabActivityGroup.class.getName(),
				shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertEquals("u1001", UserInfo.getUniqueInstance().getuId());
	}

	@Test
	public void emptyFieldIsRefusedAtOnceAndWrongPasswordShowsTheServersReason() {
		LoginActivity empty = typeAndLogin("13800000001", "");
		// An empty field is refused on the device, so the toast is already there; the wrong
		// password below is refused by the server, so the test has to wait for it.
		assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());

		LoginActivity wrong = typeAndLogin("13800000001", "654321");
		TestSupport.waitUntil("the server's refusal", () -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertTrue(!wrong.isFinishing());
		// The empty default "" comes back, so no uid was stored for the failed login.
		assertEquals("", wrong.getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", ""));
	}
}
