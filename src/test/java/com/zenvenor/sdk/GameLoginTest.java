/*
 * Drives the game's AFSDK calls through the account screen against StandInServer and checks what
 * the game hears back as messages, logs and server requests. setUp builds MainActivity, waits for
 * the init message, takes RendererLoader off the start queue and initialises AFSDK, so screen then
 * finds the account screen as the next started activity. passport makes or logs in accounts
 * directly from another device; requests filters the server's recorded calls by operation; log and
 * heardSince read the Unity log and the game's messages.
 */
package com.zenvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.awaitGameMessage;
import static support.TestSupport.gameMessages;
import static support.TestSupport.idleUntil;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belsanex.cn.ganga.zalbenia.resource.ZalbeniaData;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zalbenia.gamesdk.ui.WdAccountActivity;
import com.zalrilin.lieyantianxia.MainActivity;
import com.zalrilin.lieyantianxia.R;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.GameMiniData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import support.TestSupport;

/** The game's calls through AFSDK: login, session check, account switch, role reports, charge. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {
	private static final String PASSPORT = "https://www.sdk-host.example/api/mobile/sdk_passport.php";
	/**
	 * A game uid is this prefix followed by the numeric account id, for example UID + 10001 for
	 * the first account.
	 */
	private static final String UID = "zalbenia_{0A1B2C3D-4E5F6071}";
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		TestSupport.serveFloatButtonBinding();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitGameMessage("U3D_InitResult true");
		shadowOf(main).getNextStartedActivity(); // RendererLoader
		// Uses "AFSDK" as the platform name, unlike ScreensTest's "Platform".
		AFSDK.globalInit("AFSDK", 1);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** An account made by the passport call the screen's register button makes (another device). */
	private static void passport(String action, String user, String pwd) throws Exception {
		// The call runs synchronously; the body is read so the exchange completes, and the device
		// id differs from the game's own.
		new OkHttpClient().newCall(new Request.Builder().url(PASSPORT).post(new FormEncodingBuilder()
				.add("do", action).add("uname", user).add("pwd", pwd).add("device_id", "other").build())
				.build()).execute().body().string();
	}

	/** The screen the last game call opened over MainActivity. */
	private WdAccountActivity screen() {
		// Takes the intent off the queue, so each screen() call consumes exactly one started
		// screen.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WdAccountActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(WdAccountActivity.class, next).setup().get();
	}

	private static void submit(WdAccountActivity a, String user, String pwd, int button) {
		((EditText) a.findViewById(R.id.wd_et_account_username)).setText(user);
		((EditText) a.findViewById(R.id.wd_et_account_password)).setText(pwd);
		a.findViewById(button).performClick();
		// Lets the click's work run 10 ms before the caller checks toasts or requests.
		TestSupport.idleFor(10);
	}

	private void logIn(String user, String pwd, String uid) throws Exception {
		AFSDK.AF_Login();
		TestSupport.idleFor(10);
		submit(screen(), user, pwd, R.id.wd_btn_account_login);
		// uid is only the numeric part; the prefix is added here.
		awaitGameMessage("U3D_LoginResult " + UID + uid);
	}

	private static List<String> requests(String op) {
		List<String> out = new ArrayList<String>();
		for (StandInServer.Request r : StandInServer.requests()) {
			// SDK calls name their action in operation, passport calls in do; each match is
			// written as host plus its parameter map.
			String o = r.params.containsKey("operation") ? r.params.get("operation") : r.params.get("do");
			if (op.equals(o)) {
				out.add(r.host + " " + r.params);
			}
		}
		return out;
	}

	private static void awaitToast(final String text) throws Exception {
		idleUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String log(String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(prefix)) {
				// Returns the text after the prefix of the first matching line; null means none
				// was logged.
				return item.msg.substring(prefix.length());
			}
		}
		return null;
	}

	@Test
	public void registerOnLoginScreenEntersGame() throws Exception {
		AFSDK.AF_Login();
		TestSupport.idleFor(10);
		WdAccountActivity a = screen();
		((CheckBox) a.findViewById(R.id.wd_cb_account_agree)).setChecked(true);
		submit(a, "player01", "secret1", R.id.wd_btn_account_register);
		// The first account on a clean server gets id 10001.
		awaitGameMessage("U3D_LoginResult " + UID + "10001");
		List<String> checks = requests("CHECK_SESSION");
		assertEquals(1, checks.size());
		// One session check goes to the game server with uin=10001 and app=1001.
		assertTrue(checks.get(0), checks.get(0).startsWith("game-server.example ")
				&& checks.get(0).contains("uin=10001") && checks.get(0).contains("app=1001"));
		assertEquals(UID + "10001", AFSDK.globalGetValue(GameMiniData.GAME_UID));
	}

	@Test
	public void loginScreenErrorsAndClose() throws Exception {
		passport("register", "player02", "secret2");
		AFSDK.AF_Login();
		TestSupport.idleFor(10);
		WdAccountActivity a = screen();
		submit(a, "player02", "", R.id.wd_btn_account_login);
		// An empty password is refused locally with a toast.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.wd_cb_account_agree)).setChecked(false);
		submit(a, "player02", "secret2", R.id.wd_btn_account_register);
		assertEquals("请先阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());
		// Only the passport registration reached the server; both refused attempts sent nothing.
		assertTrue(requests("login").isEmpty() && requests("register").size() == 1);
		submit(a, "player02", "wrong22", R.id.wd_btn_account_login);
		awaitToast("密码错误");
		// A wrong password keeps the login screen open.
		assertFalse(a.isFinishing());
		submit(a, "nobody99", "secret2", R.id.wd_btn_account_login);
		awaitToast("用户不存在");
		a.findViewById(R.id.wd_btn_account_close).performClick();
		TestSupport.idleFor(10);
		assertTrue(a.isFinishing());
		// Closing sends the game an empty login result and no session check.
		assertEquals("[U3D_InitResult true, U3D_LoginResult ]", gameMessages().toString());
		assertTrue(requests("CHECK_SESSION").isEmpty());
		// After the close the SDK starts the login screen again.
		screen(); // SDK opens the login again
	}

	@Test
	public void sessionValidUntilLoggedInElsewhere() throws Exception {
		passport("register", "player03", "secret3");
		logIn("player03", "secret3", "10001");
		AFSDK.AF_CheckSessionValid();
		awaitGameMessage("U3D_SessionResult true");
		// A passport login from another device ends the game's session, so the next check answers
		// false.
		passport("login", "player03", "secret3"); // the server ends the game's session
		AFSDK.AF_CheckSessionValid();
		awaitGameMessage("U3D_SessionResult false");
	}

	/** What the game heard since the given count of messages: its first answer, then any late ones. */
	private static String heardSince(final int before) throws Exception {
		idleUntil("the game's answer", new Callable<Boolean>() {
			public Boolean call() {
				return gameMessages().size() > before;
			}
		});
		TestSupport.settle(); // late answers and the delayed enter (100 ms)
		return gameMessages().subList(before, gameMessages().size()).toString();
	}

	@Test
	public void switchAccountLogsInOtherUserOrKeepsItOnCancel() throws Exception {
		// The two accounts get ids 10001 and 10002 in order.
		passport("register", "player04", "secret4");
		passport("register", "player05", "secret5");
		logIn("player04", "secret4", "10001");
		AFSDK.AF_SwitchAccount();
		// Switching clears GAME_UID at once, before any new login.
		assertEquals("", AFSDK.globalGetValue(GameMiniData.GAME_UID));
		TestSupport.idleFor(10);
		int before = gameMessages().size();
		submit(screen(), "player05", "secret5", R.id.wd_btn_account_login);
		assertEquals("[U3D_LoginResult " + UID + "10002]", heardSince(before));
		assertEquals(UID + "10002", AFSDK.globalGetValue(GameMiniData.GAME_UID));

		// Closing the switch screen keeps 10002, and the game hears it again.
		AFSDK.AF_SwitchAccount(); // closed: the same user again
		TestSupport.idleFor(10);
		before = gameMessages().size();
		WdAccountActivity a = screen();
		a.findViewById(R.id.wd_btn_account_close).performClick();
		assertTrue(a.isFinishing());
		assertEquals("[U3D_LoginResult " + UID + "10002]", heardSince(before));

		before = gameMessages().size(); // a later login in game
		AFSDK.AF_Login();
		TestSupport.idleFor(10);
		submit(screen(), "player05", "secret5", R.id.wd_btn_account_login);
		// A login while already in game sends BackToLogin before the new result.
		assertEquals("[U3D_BackToLogin , U3D_LoginResult " + UID + "10002]", heardSince(before));
	}

	@Test
	public void reloginInGameGoesBackToLoginFirst() throws Exception {
		passport("register", "player06", "secret6");
		logIn("player06", "secret6", "10001");
		int before = gameMessages().size();
		AFSDK.AF_Login();
		TestSupport.idleFor(10);
		submit(screen(), "player06", "secret6", R.id.wd_btn_account_login);
		assertEquals("[U3D_BackToLogin , U3D_LoginResult " + UID + "10001]", heardSince(before));
	}

	private static void role() {
		// Both role report tests read these global values.
		AFSDK.globalSetValue("Game_Role_Name", "勇者");
		AFSDK.globalSetValue("Game_Role_Level", "12");
		AFSDK.globalSetValue("Game_Server_Id", "s7");
		AFSDK.globalSetValue("Game_Server_Name", "七服");
	}

	@Test
	public void enterGameStoresRoleAndSendsLoginLog() throws Exception {
		passport("register", "player07", "secret7");
		logIn("player07", "secret7", "10001");
		role();
		AFSDK.AF_OnEnterGame();
		idleUntil("loginlog", new Callable<Boolean>() {
			public Boolean call() {
				return !requests("loginlog").isEmpty();
			}
		});
		ZalbeniaData.gameZoneInfo gi = ZalbeniaData.instance().getGameInfo();
		// roleId is UID without its leading zalbenia_ part, followed by the account id 10001.
		assertEquals("{0A1B2C3D-4E5F6071}10001 勇者 12 s7 七服",
				gi.roleId + " " + gi.roleName + " " + gi.roleLevel + " " + gi.zoneId + " " + gi.zoneName);
		String log = requests("loginlog").get(0);
		assertTrue(log, log.contains("server_id=s7") && log.contains("uname=player07"));
	}

	@Test
	public void roleReportsReachChannel() throws Exception {
		role();
		AFSDK.AF_OnRoleCreate();
		AFSDK.AF_OnRoleLevelUp();
		AFSDK.callStaticMethod("Fun_EnterUserCenter");
		TestSupport.idleFor(10);
		// roleId is empty because no one logged in during this test.
		String json = "{\"roleId\":\"\",\"roleName\":\"勇者\",\"roleLevel\":\"%s\",\"zoneId\":\"s7\",\"zoneName\":\"七服\"}";
		// Role creation is reported with level 1 whatever Game_Role_Level holds; level up is
		// logged under the enter-game tag with level 12.
		assertEquals(String.format(json, "1"), log("!!! SDK_OnRoleCreate createrole gameinfo = "));
		assertEquals(String.format(json, "12"), log("!!! SDK_OnEnterGame levelup gameinfo = "));
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			n += item.msg.equals("!!! SDK_OnRoleCreate createrole gameinfo = " + String.format(json, "12")) ? 1 : 0;
		}
		// Only the user centre logs the create tag with level 12, and exactly once.
		assertEquals(1, n); // the user centre
		assertNull(log("!!! Exception"));
	}

	@Test
	public void chargeCreatesOrderAndStopsAtHiddenRate() throws Exception {
		role();
		AFSDK.AF_OnEnterGame();
		AFSDK.globalSetValue("Game_Charge_Cpid", "cp-1");
		// With no Game_Charge_Money set, no order is created and nothing is logged under SFOnline.
		AFSDK.AF_Charge(); // no Game_Charge_Money: no order
		TestSupport.idleFor(10);
		assertEquals(0, ShadowLog.getLogsForTag("SFOnline").size());
		ShadowLog.clear();
		AFSDK.globalSetValue("Game_Charge_Money", "600");
		AFSDK.AF_Charge();
		TestSupport.idleFor(10);
		assertTrue(ShadowLog.getLogsForTag("SFOnline").get(0).msg.startsWith("createOrder orderId="));
		// Once the order exists, the charge call fails with the given exception, so no amount is
		// logged and the game hears no pay result.
		assertEquals("java.lang.reflect.InvocationTargetException, method = SDK_ChargeCoin",
				log("!!! Exception e = "));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zalbenia")) {
			assertFalse(item.msg, item.msg.startsWith("amount="));
		}
		assertFalse(gameMessages().toString(), gameMessages().toString().contains("U3D_PayResult"));

		ZalbeniaData.instance().appRate = "1"; // past the hidden rate: 600 fen charged are 6 yuan
		for (String rate : new String[] { "10", "0.001" }) { // a coin under a fen; no whole coin
			ShadowLog.clear();
			AFSDK.globalSetValue("Rate", rate);
			AFSDK.AF_Charge();
			TestSupport.idleFor(10);
			// With appRate 1, both rates log amount=6, the 600 charged divided by 100.
			assertEquals(rate, "amount=6", ShadowLog.getLogsForTag("zalbenia").get(0).msg);
		}
	}
}
