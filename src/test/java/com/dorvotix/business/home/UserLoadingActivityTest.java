/*
 * Drives the login and registration screens under Robolectric by filling their edit fields,
 * pressing their buttons and reading back the toast that each press raises. login builds a fresh
 * UserLoadingActivity, type and click are the shared steps, and logIn chains the three into one
 * login attempt. The expected toasts come from the screens' own checks or from the test server's
 * fixed accounts, so the tests depend on that server's data.
 */
package com.dorvotix.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dorvotix.AppTestCase;
import com.dorvotix.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserLoadingActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	private UserLoadingActivity login() {
		return Robolectric.buildActivity(UserLoadingActivity.class, new Intent(app, UserLoadingActivity.class)).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks the button and waits for the toast it brings. */
	private static String click(Activity screen, int button) {
		// Clearing old toasts first keeps the wait below from returning at once on an earlier
		// toast, because one test presses the same button four times in a row.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		// The answer may come back from a background request, so the looper is run until a toast
		// exists instead of being read straight after the click.
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each call builds a new login screen, so typed text and state from an earlier attempt never
	 * carry over.
	 */
	private String logIn(String user, String password) {
		UserLoadingActivity login = login();
		type(login, R.id.user_name_edit, user);
		type(login, R.id.pass_word_edit, password);
		return click(login, R.id.loading_but);
	}

	@Test
	public void serverUserLogsInAndIsRemembered() {
		UserLoadingActivity login = login();
		type(login, R.id.user_name_edit, "13807540001");
		type(login, R.id.pass_word_edit, "sanya123");
		assertEquals("登陆成功！", click(login, R.id.loading_but));
		assertTrue(login.isFinishing());
		// After a successful login the user name is kept under "name" in the userInfo preferences,
		// while "pass" stays unset.
		assertEquals("13807540001", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("name", null));
		assertEquals(null, app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("pass", null));
	}

	@Test
	public void registeredUserCanThenLogIn() {
		UserLoadingActivity login = login();
		// The register link only queues an intent; that same intent is then used to build the real
		// RegisterActivity, so any extras it carries reach it.
		login.findViewById(R.id.zhuce).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(register, R.id.user_name_et, "小周");
		type(register, R.id.user_name_edit, "13600000013");
		type(register, R.id.pass_word_edit, "zhou2015");
		assertEquals("注册成功！", click(register, R.id.register_but));
		assertTrue(register.isFinishing());

		// A fresh login with the new number proves that the registration reached the server.
		assertEquals("登陆成功！", logIn("13600000013", "zhou2015"));
	}

	@Test
	public void incompleteFormsAreRefusedAndServerRefusalsShown() {
		UserLoadingActivity login = login();
		// The checks run in a fixed order, and each step fixes only the previous fault so the next
		// message appears: empty name, empty password, then "1380754" (7 digits, not 11), then
		// "12345" (5 characters, outside 6 to 32).
		assertEquals("用户名不能为空！", click(login, R.id.loading_but));
		type(login, R.id.user_name_edit, "1380754");
		assertEquals("密码不能为空！", click(login, R.id.loading_but));
		type(login, R.id.pass_word_edit, "12345");
		assertEquals("账号必须是11位的电话哦!", click(login, R.id.loading_but));
		type(login, R.id.user_name_edit, "13807540001");
		assertEquals("请输入6-32位密码", click(login, R.id.loading_but));
		assertFalse(login.isFinishing());
		// Once every local check passes, a wrong password gets the server's refusal text.
		assertEquals("登陆账号不存在！", logIn("13807540001", "wrong-password"));

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
		type(register, R.id.user_name_edit, "13907540002");
		type(register, R.id.pass_word_edit, "haibin88");
		// The missing nickname is reported before the number is looked at; after it is filled in,
		// 13907540002 is refused as already existing, and the screen stays open.
		assertEquals("昵称不能为空！", click(register, R.id.register_but));
		type(register, R.id.user_name_et, "阿梅");
		assertEquals("用户名已存在！", click(register, R.id.register_but));
		assertFalse(register.isFinishing());
	}
}
