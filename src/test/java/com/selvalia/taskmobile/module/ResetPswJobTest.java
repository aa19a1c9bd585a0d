/*
 * Walks password recovery from the login screen. A short number is refused on the device. A valid
 * number starts ResetPswActivity for a result, with the phone as an extra, and the reset button
 * there leads to the tab screen. The test then checks the result code, the stored uid, that the
 * server now accepts 000000 for the number, and that the login screen finishes once it is handed
 * RESULT_OK.
 */
package com.selvalia.taskmobile.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.testing.TestSupport;

/** 找回密码：登录页转到重置页，重置为 000000 后用它登录进入首页 */
@RunWith(RobolectricTestRunner.class)
public class ResetPswJobTest {

	@Before
	public void setUp() {
		TestSupport.freshServer();
	}

	@Test
	public void resetLogsInWithTheNewPasswordAndOpensTabs() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.login_phone);
		// Seven digits are refused on the device with a toast, and no screen starts.
		phone.setText("1380000");
		login.findViewById(R.id.login_forget).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		phone.setText("13800000001");
		login.findViewById(R.id.login_forget).performClick();
		// peek leaves the for-result intent queued for next below; it is also kept so the reset
		// screen's result can be handed back to login at the end.
		ShadowActivity.IntentForResult forResult = shadowOf(login).peekNextStartedActivityForResult();
		ResetPswActivity reset = TestSupport.next(login, ResetPswActivity.class);
		assertEquals("13800000001", reset.getIntent().getStringExtra("phone"));
		ArrayList<View> button = new ArrayList<View>();
		reset.getWindow().getDecorView().findViewsWithText(button, "重置密码", View.FIND_VIEWS_WITH_TEXT);
		// More than one view can carry the text "重置密码"; the last one found is the one clicked.
		button.get(button.size() - 1).performClick();
		TestSupport.next(reset, TabActivityGroup.class);

		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		assertNull(reset.getSharedPreferences("login", Context.MODE_PRIVATE).getString("passWord", null)); // 密码不存在本机
		assertEquals("u1001", reset.getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", ""));
		assertTrue(RegisterJobTest.server("login.json?phone=13800000001&passWord=000000").contains("\"retCode\":\"100\""));
		// The test delivers the reset screen's RESULT_OK to login by hand, which is what makes
		// login finish.
		shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}
}
