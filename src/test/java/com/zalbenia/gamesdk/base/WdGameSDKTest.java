/*
 * Robolectric tests that call WdGameSDK as a game would: initialize, login, register, switch
 * account, logout, exit, OAuth login, phone binding and game-info upload, with each request
 * recorded by StandInServer. Listener callbacks add their result codes to the static codes list.
 * Helpers type into views found by resource name, tap buttons, and wait with idleUntil until an
 * expected callback, cache entry or request shows up. Each test starts fresh through begin(), and
 * tearDown stops the server. The helpers are public static so they can be called from outside this
 * class.
 */
package com.zalbenia.gamesdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;
import static support.TestSupport.launchNext;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONPath;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.bean.OAuthInfo;
import com.zalbenia.gamesdk.bean.UserInfo;
import com.zalbenia.gamesdk.listener.WdExitListener;
import com.zalbenia.gamesdk.listener.WdLoginListener;
import com.zalbenia.gamesdk.listener.WdSwitchListener;
import com.zalbenia.gamesdk.ui.WdAccountActivity;
import com.zalbenia.gamesdk.ui.WdProtocolActivity;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;
import com.zalbenia.gamesdk.widget.WdBaseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import support.TestSupport;

/** WdGameSDK's public calls as a game makes them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WdGameSDKTest {

	/** Codes the listeners got, the last user and message. */
	public static final List<Integer> codes = new ArrayList<Integer>();
	public static UserInfo user;
	public static String msg;
	/**
	 * Login listener shared by all tests; it records each code and the user that came with it.
	 */
	public static final WdLoginListener LOGIN = (c, u) -> { codes.add(c); user = u; };

	Activity game;

	@Before
	public void setUp() throws Exception {
		game = begin();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	public static Activity begin() throws Exception {
		// codes is static, so it is cleared here after the fresh start; otherwise codes from the
		// last test would carry over.
		TestSupport.freshStart();
		codes.clear();
		return start();
	}

	/** The game's start: initialize, then the login history and game settings arrive. */
	public static Activity start() throws Exception {
		// A bare Activity plays the game that hosts the SDK.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// After PORTRAIT, the tests expect AppInfo.screenType to be 1 and the login screen's
		// requested orientation to be 1.
		WdGameSDK.initialize(a, "1001", "key1001", WdGameSDK.PORTRAIT);
		// initialize returns before its requests finish, so the test waits until game_info is in
		// the cache.
		idleUntil("game_info", () -> WdCache.get(a).getWdObject("game_info") != null);
		return a;
	}

	public static View view(Object in, String name) {
		int id = ResUtils.id(RuntimeEnvironment.getApplication(), name);
		// Dialog and Activity each have findViewById but no shared type, so the code casts to the
		// matching one.
		return in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
	}

	public static void type(Object in, String name, String text) {
		((TextView) view(in, name)).setText(text);
	}

	public static String text(Object in, String name) {
		return ((TextView) view(in, name)).getText().toString();
	}

	public static WdAccountActivity openLogin(Activity game, WdLoginListener l) throws Exception {
		WdGameSDK.getInstance().login(game, l);
		// login starts the account screen, and launchNext gives back that started activity.
		return launchNext(game);
	}

	/** Types name and password into the login screen and taps "login" or "register". */
	public static void submit(Activity s, String name, String pwd, String button) {
		type(s, "wd_et_account_username", name);
		type(s, "wd_et_account_password", pwd);
		// The button id is built from the word, so "register" gives wd_btn_account_register.
		view(s, "wd_btn_account_" + button).performClick();
	}

	/** Registers (password pass123) through the login screen (agreement box ticked); then logged in. */
	public static void register(Activity game, String name) throws Exception {
		submit(openLogin(game, LOGIN), name, "pass123", "register");
		// Waits for code 0 (success), then clears codes so the caller counts only the callbacks
		// that come after.
		idleUntil("register", () -> codes.contains(0));
		codes.clear();
	}

	public static void awaitCodes(int n) throws Exception {
		// Waits for at least n codes; extra codes are still checked by the exact list compares
		// that follow.
		idleUntil(n + " callbacks", () -> codes.size() >= n);
	}

	/** The "do" of every request the server got. */
	public static List<String> ops() {
		List<String> out = new ArrayList<String>();
		// One entry per request in arrival order, so the tests can compare the whole sequence as a
		// string.
		for (StandInServer.Request r : StandInServer.requests()) {
			out.add(r.params.get("do"));
		}
		return out;
	}

	public static StandInServer.Request last(String op) {
		List<StandInServer.Request> all = StandInServer.requests();
		// Reversed, so the first match is the most recent request with that "do"; null if there is
		// none.
		Collections.reverse(all);
		for (StandInServer.Request r : all) {
			if (op.equals(r.params.get("do"))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void initializeStoresKeysDeviceHistoryAndGameInfo() throws Exception {
		String device = PreferencesUtils.getDeviceId();
		assertFalse(device.isEmpty());
		assertEquals("key1001", PreferencesUtils.getAppKey());
		assertEquals(1, AppInfo.screenType);
		// On a fresh device, initialize sends exactly getuuid and then gameInfo, in that order.
		assertEquals("[getuuid, gameInfo]", ops().toString());
		assertEquals(device, last("gameInfo").params.get("device_id"));
		GameInfo info = (GameInfo) WdCache.get(game).getWdObject("game_info");
		assertEquals("1001", info.getAppid());
		assertEquals("10", info.getExchange_rate());

		register(game, "player01");
		// A second start on the same device: the device id stays the same, and the login history
		// now lists the registered name.
		Activity next = start(); // the next start on this device
		idleUntil("history", () -> WdCache.get(next).getWdJSONArray("login_history").size() > 0);
		assertEquals(device, PreferencesUtils.getDeviceId());
		assertEquals("player01", JSONPath.eval(WdCache.get(next).getWdJSONArray("login_history"), "$[0].uname"));
	}

	@Test
	public void loginLogsInThenAutoLogsInOnNextStart() throws Exception {
		register(game, "player01");
		WdAccountActivity s = openLogin(game, LOGIN);
		// 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, taken from the PORTRAIT screen type given
		// to initialize.
		assertEquals(1, s.getRequestedOrientation());
		submit(s, "player01", "pass123", "login");
		awaitCodes(1);
		assertEquals("[0]", codes.toString());
		assertEquals("player01", user.getUname());
		assertTrue(WdGameSDK.getInstance().isLogined());
		assertEquals(user.getUid(), WdGameSDK.getInstance().getUid());
		assertEquals(user.getSessionid(), WdGameSDK.getInstance().getSessionId());
		assertTrue(ShadowDialog.getLatestDialog() instanceof WdBaseDialog); // bind-phone offer (phone_view 1)

		TestSupport.resetStatics(); // a new process: prefs and cache stay
		codes.clear();
		// With the saved session, opening login answers 0 for the same user without any typing.
		openLogin(start(), LOGIN);
		awaitCodes(1);
		assertEquals("[0]", codes.toString());
		assertEquals("player01", user.getUname());
	}

	@Test
	public void loginScreenChecksInputAndOpensAgreement() throws Exception {
		WdAccountActivity s = openLogin(game, LOGIN);
		// Clicking clears the box, so the last case below fails the agreement check.
		view(s, "wd_cb_account_agree").performClick(); // the agreement box comes ticked
		// Each row holds a name, a password, a button and the toast expected. No row sends a
		// request, as the ops check after the real login shows.
		String[][] cases = { { "", "pass123", "login", "请输入用户名" },
				{ "abc12", "pass123", "login", "用户名为6~18位字母或数字" }, { "player01", "", "login", "请输入密码" },
				{ "player01", "pass123", "register", "请先阅读并同意用户服务协议" } };
		for (String[] c : cases) {
			submit(s, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		submit(s, "player01", "pass123", "login");
		// Valid input reaches the server, which has no such user, so the toast shows and no
		// listener code is sent.
		idleUntil("answer", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[getuuid, gameInfo, login]", ops().toString());
		assertTrue(codes.isEmpty());

		view(s, "wd_tv_account_protocol").performClick();
		assertEquals(WdProtocolActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchAccountSameOtherCancelAndNotLoggedIn() throws Exception {
		WdSwitchListener l = (c, u) -> { codes.add(c); user = u; };
		// With no one logged in, switchAccount answers 1 at once and opens no screen.
		WdGameSDK.getInstance().switchAccount(game, l);
		assertEquals("[1]", codes.toString());
		register(game, "player01");

		WdGameSDK.getInstance().switchAccount(game, l);
		WdAccountActivity s = launchNext(game);
		// The switch screen is filled with the current account name.
		assertEquals("player01", text(s, "wd_et_account_username"));
		// Logging in again as the current account answers 2, not 0.
		view(s, "wd_btn_account_login").performClick();
		awaitCodes(1);
		assertEquals("[2]", codes.toString());

		codes.clear();
		WdGameSDK.getInstance().switchAccount(game, l);
		// Registering a new account from the switch screen answers 0, and the SDK's uid now
		// matches the new user.
		submit(launchNext(game), "player02", "pass123", "register");
		awaitCodes(1);
		assertEquals("[0]", codes.toString());
		assertEquals(user.getUid(), WdGameSDK.getInstance().getUid());

		codes.clear();
		WdGameSDK.getInstance().switchAccount(game, l);
		// Closing the switch screen answers 2 at once, with no waiting.
		view(launchNext(game), "wd_btn_account_close").performClick();
		assertEquals("[2]", codes.toString());
		assertEquals("player02", user.getUname()); // cancelled: the user still logged in

		codes.clear();
		WdGameSDK.getInstance().switchAccount(game, l);
		launchNext(game);
		// An OAuth login while the switch screen is open ends the switch with code 0.
		WdGameSDK.getInstance().oauthLogin(game, "token1", "openid1", "", OAuthInfo.QQ);
		awaitCodes(1);
		assertEquals("[0]", codes.toString()); // a QQ account: answered once
	}

	@Test
	public void logoutEndsServerSession() throws Exception {
		register(game, "player01");
		// logout answers 0 after the unlogin request, which carries the device id.
		WdGameSDK.getInstance().logout(game, (c, m) -> codes.add(c));
		awaitCodes(1);
		assertEquals("[0]", codes.toString());
		assertEquals(PreferencesUtils.getDeviceId(), last("unlogin").params.get("device_id"));
		assertFalse(WdGameSDK.getInstance().isLogined());
		assertEquals("", WdGameSDK.getInstance().getSessionId());
		// A second logout with no session answers 2 synchronously, so the assert needs no wait.
		WdGameSDK.getInstance().logout(game, (c, m) -> codes.add(c));
		assertEquals("[0, 2]", codes.toString());
	}

	@Test
	public void exitDialogCancelsOrExits() throws Exception {
		register(game, "player01");
		WdExitListener l = (c, m) -> codes.add(c);
		// The first two buttons dismiss the dialog with code 2; the logout button answers 0 and
		// logs the user out.
		for (String button : new String[] { "wd_btn_exit_more", "wd_iv_exit_close", "wd_btn_exit_logout" }) {
			WdGameSDK.getInstance().exit(game, l);
			Dialog d = ShadowDialog.getLatestDialog();
			view(d, button).performClick();
			assertFalse(d.isShowing());
		}
		assertEquals("[2, 2, 0]", codes.toString());
		assertFalse(WdGameSDK.getInstance().isLogined());
	}

	@Test
	public void oauthLoginRefusedThenQq() throws Exception {
		WdAccountActivity s = openLogin(game, LOGIN);
		// An empty access token is refused with code 1, and no one is logged in.
		WdGameSDK.getInstance().oauthLogin(game, "", "openid1", "", OAuthInfo.QQ);
		awaitCodes(1);
		assertFalse(WdGameSDK.getInstance().isLogined());
		// A 32-character openid gives the name "qq_" plus the openid, 35 characters in all.
		String openid = "0123456789abcdef0123456789abcdef";
		WdGameSDK.getInstance().oauthLogin(game, "token1", openid, "", OAuthInfo.QQ);
		awaitCodes(2);
		assertEquals("[1, 0]", codes.toString());
		assertEquals("qq_" + openid, user.getUname());
		assertEquals("token1", last("qqlogin").params.get("access_token"));
		assertTrue(WdGameSDK.getInstance().isLogined());
		// A successful OAuth login closes the open login screen.
		assertTrue(s.isFinishing());
		// the login screen again: the cached name is longer than the field takes
		assertEquals("qq_0123456789abcde", text(openLogin(game, LOGIN), "wd_et_account_username"));
	}

	/** WdGameSDK.binding's screen, the phone typed and the SMS code asked for and sent. */
	public static Activity bindingScreen(Activity game, String phone) throws Exception {
		// Opens the binding screen with type 1; its callback keeps the code and the message.
		WdGameSDK.getInstance().binding(game, 1, (c, m) -> { codes.add(c); msg = m; });
		Activity b = launchNext(game);
		type(b, "wd_et_binding_username", phone);
		// Counts the SMS requests made so far, so the wait below needs a new one and not one from
		// an earlier screen.
		int sent = Collections.frequency(ops(), "bind_phone_code");
		view(b, "wd_btn_binding_validate").performClick();
		// The test reads the code this request produced through StandInServer.lastSmsCode().
		idleUntil("sms", () -> Collections.frequency(ops(), "bind_phone_code") > sent); // its code is lastSmsCode()
		return b;
	}

	@Test
	public void bindingRejectsWrongCodeThenBinds() throws Exception {
		register(game, "player01");
		Activity b = bindingScreen(game, "13800138000");
		// A code that does not match answers 1 with "验证码错误", and the screen stays open.
		type(b, "wd_et_binding_validate", "000000");
		view(b, "wd_btn_binding").performClick();
		awaitCodes(1);
		assertEquals("验证码错误", msg);
		// The back key cancels the binding with code 1, so codes then holds two 1s before the real
		// bind.
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("绑定取消", msg); // the failed bind bound nothing
		b = bindingScreen(game, "13800138000");
		// Types the code the server just sent, so this bind succeeds and answers 0.
		type(b, "wd_et_binding_validate", StandInServer.lastSmsCode());
		view(b, "wd_btn_binding").performClick();
		awaitCodes(3);
		assertEquals("[1, 1, 0]", codes.toString());
		assertEquals("13800138000", last("bind_phone_code").params.get("phone"));
		// Both the SMS request and the bind request must be sent with the secure flag.
		assertTrue(last("bind_phone_code").secure && last("bind_phone").secure);
		assertTrue(b.isFinishing());
	}

	@Test
	public void uploadGameInfoAndActionTally() throws Exception {
		register(game, "player01");
		WdGameSDK.getInstance().uploadGameInfo("s7");
		// uploadGameInfo sends loginlog asynchronously with the server id and the logged-in name.
		idleUntil("loginlog", () -> last("loginlog") != null);
		assertEquals("s7", last("loginlog").params.get("server_id"));
		assertEquals("player01", last("loginlog").params.get("uname"));

		// Each exit call counts one view_exit_game action in the cached "data" array, even when no
		// button is tapped.
		WdGameSDK.getInstance().exit(game, (c, m) -> { });
		WdGameSDK.getInstance().exit(game, (c, m) -> { });
		// JSONPath returns the matching counts as a list, so two exits print as "[2]".
		Object counts = JSONPath.eval(WdCache.get(game).getWdJSONArray("data"), "$[action='view_exit_game'].count");
		assertEquals("[2]", String.valueOf(counts));
	}
}
