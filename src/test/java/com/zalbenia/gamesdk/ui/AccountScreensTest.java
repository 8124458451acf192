/*
 * Drives the forgotten-password and change-password screens under Robolectric against
 * StandInServer, each test starting from a game on which setUp has registered "player01".
 * openFindPass reaches the recovery screen through the login screen's link and fills in the phone
 * number, while update builds the change-password screen directly and submits its three fields.
 * Results are read from the shared listener codes, from the server's operation log in ops(), from
 * toasts and from what the login screen prefills afterwards.
 */
package com.zalbenia.gamesdk.ui;

import static com.zalbenia.gamesdk.base.WdGameSDKTest.LOGIN;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.awaitCodes;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.codes;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.ops;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.openLogin;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.register;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.text;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.type;
import static com.zalbenia.gamesdk.base.WdGameSDKTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idleUntil;
import static support.TestSupport.launchNext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalbenia.gamesdk.base.WdGameSDKTest;
import com.zalbenia.gamesdk.utils.CodeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandInServer;

/** Password recovery and password change, on a game that registered player01/pass123. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	Activity game;

	@Before
	public void setUp() throws Exception {
		game = WdGameSDKTest.begin();
		register(game, "player01");
	}

	@After
	public void tearDown() {
		// Stopping the server after each test keeps its recorded SMS codes and requests from
		// leaking into the next test.
		StandInServer.stop();
	}

	/** The login screen's forgotten-password link. */
	WdFindPassActivity openFindPass() throws Exception {
		WdAccountActivity s = openLogin(game, LOGIN);
		// Tapping the link starts the recovery screen, which launchNext builds from the login
		// screen's next started intent.
		view(s, "wd_tv_account_forget").performClick();
		WdFindPassActivity f = launchNext(s);
		// The username arrives prefilled from the account registered in setUp.
		assertEquals("player01", text(f, "wd_et_pass_find_username"));
		// This is the same number the first test binds, so recovery can find the account by it.
		type(f, "wd_et_pass_find_phone", "13800138000");
		return f;
	}

	@Test
	public void findPasswordBySmsThenLogInWithIt() throws Exception {
		// The phone is bound first because the recovery lookup refuses an account with no bound
		// phone, as the next test shows.
		Activity b = WdGameSDKTest.bindingScreen(game, "13800138000");
		type(b, "wd_et_binding_validate", StandInServer.lastSmsCode());
		view(b, "wd_btn_binding").performClick();
		awaitCodes(1);
		// Clearing the binding's code leaves the final awaitCodes(1) and the "[0]" check to see
		// only the login's answer.
		codes.clear();

		WdFindPassActivity f = openFindPass();
		// The picture code comes from the CodeUtils singleton, which holds the code the screen
		// drew.
		type(f, "wd_et_pass_find_validate", CodeUtils.getInstance().getCode());
		view(f, "wd_btn_pass_find").performClick();
		// The modify panel appears only after the server has accepted the picture-code step and
		// sent an SMS.
		idleUntil("sms step", () -> view(f, "wd_account_pass_modify").getVisibility() == View.VISIBLE);
		type(f, "wd_et_pass_modify_validate", StandInServer.lastSmsCode());
		// The new password goes into the field named wd_et_pass_modify_username.
		type(f, "wd_et_pass_modify_username", "newpass1");
		view(f, "wd_btn_pass_modify").performClick();
		idleUntil("reset", f::isFinishing);
		// All three recovery operations must have gone out on the secure channel that
		// last(op).secure reports.
		for (String op : new String[] { "getpwd_mobile_code", "getpwd_mobile_check", "getpwd_mobile_reset" }) {
			assertTrue(op, WdGameSDKTest.last(op).secure);
		}

		WdAccountActivity s = launchNext(f);
		// After a reset, the login screen opens with the new password already filled in.
		assertEquals("newpass1", text(s, "wd_et_account_password"));
		view(s, "wd_btn_account_login").performClick();
		awaitCodes(1);
		assertEquals("[0]", codes.toString());
	}

	@Test
	public void findPasswordRejectsWrongPictureCodeAndUnboundPhone() throws Exception {
		WdFindPassActivity f = openFindPass();
		// A wrong picture code is caught on the screen itself, so it sets a field error and sends
		// nothing.
		type(f, "wd_et_pass_find_validate", "0000");
		view(f, "wd_btn_pass_find").performClick();
		assertEquals("请输入正确的验证码", ((EditText) view(f, "wd_et_pass_find_validate")).getError().toString());
		type(f, "wd_et_pass_find_validate", CodeUtils.getInstance().getCode());
		view(f, "wd_btn_pass_find").performClick();
		idleUntil("answer", () -> "该账号未绑定手机".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, view(f, "wd_account_pass_not").getVisibility());
		// Exactly one code request shows that the wrong picture code never reached the server and
		// only the second tap did.
		assertEquals(1, Collections.frequency(ops(), "getpwd_mobile_code"));
	}

	/** The change-password screen as the person centre opens it. */
	WdUpdateActivity update(String old, String pwd, String again) {
		// Source 1 is the value the person centre passes, as FloatButtonTest checks.
		Intent i = new Intent(game, WdUpdateActivity.class).putExtra("source", 1);
		WdUpdateActivity u = Robolectric.buildActivity(WdUpdateActivity.class, i).setup().get();
		type(u, "wd_et_pass_update_username", old);
		type(u, "wd_et_pass_update_username_new", pwd);
		type(u, "wd_et_pass_update_username_again", again);
		view(u, "wd_btn_pass_update").performClick();
		return u;
	}

	@Test
	public void changePasswordOnServer() throws Exception {
		WdUpdateActivity u = update("pass123", "newpass1", "newpass1");
		idleUntil("changed", u::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(WdGameSDKTest.last("password").secure);
		WdAccountActivity s = openLogin(game, LOGIN);
		assertEquals("newpass1", text(s, "wd_et_account_password"));
		view(s, "wd_btn_account_login").performClick();
		awaitCodes(1);
		assertEquals("[0]", codes.toString());
	}

	@Test
	public void changePasswordInputChecks() throws Exception {
		// Each row holds the old password, the new one, the repeat and the expected toast, and
		// every row fails a local check before any request is sent.
		String[][] cases = { { "", "", "", "请输入密码" }, { "pass123", "newpass1", "newpass2", "两次密码不一致，请重新输入" },
				{ "pass123", "new1", "new1", "密码不符合要求，请输入6~18位的新密码" },
				{ "pass123", "pass123", "pass123", "新密码不能与原密码一致" } };
		for (String[] c : cases) {
			update(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password passes the local checks, so only the server can reject it.
		WdUpdateActivity u = update("wrong99", "newpass1", "newpass1");
		idleUntil("answer", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// One "password" request across all five submissions confirms that the four table cases
		// never reached the server.
		assertEquals(1, Collections.frequency(ops(), "password"));
		// After a rejection the screen stays open so the player can retry.
		assertFalse(u.isFinishing());
	}
}
