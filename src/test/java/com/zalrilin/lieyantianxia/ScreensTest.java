/*
 * Opens each activity and dialog the way the game and its channel SDK open them, then checks that
 * the expected views exist, are on screen and start with the expected text. Resource ids are
 * looked up by name through res, so one helper set covers layouts from every package. next checks
 * that a started screen resolves through the manifest before building it, and dialog checks the
 * latest dialog's theme. setUp and tearDown reset TestSupport and StandInServer around each test,
 * so the tests share no state.
 */
package com.zalrilin.lieyantianxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalbenia.gamesdk.ui.FlowViewFunctionActivity;
import com.zalbenia.gamesdk.widget.WdExitDialog;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.SupportClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import support.TestSupport;

/**
 * Every screen and dialog opens through the call that opens it in the program and shows its layout
 * (manifest entry, layout, ids, style and words).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the state TestSupport.freshStart sets
		// up.
		TestSupport.freshStart();
	}

	@After
	public void tearDown() {
		// @After also runs when a test fails, so StandInServer is stopped after every test.
		StandInServer.stop();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int res(String name, String type) {
		// getIdentifier returns 0 when the name is unknown; findViewById(0) then gives null, and
		// shows fails with the id name as its message.
		return app().getResources().getIdentifier(name, type, app().getPackageName());
	}

	/** The view is in the screen and shown; a text view shows text starting with the given words. */
	private static View shows(View root, String id, String text) {
		// Searches the whole tree under root, so nested layouts and included views are found.
		View v = root.findViewById(res(id, "id"));
		assertNotNull(id, v);
		// isShown is true only if the view and every ancestor are visible and attached, so a view
		// hidden by a GONE parent fails here.
		assertTrue(id + " not shown", v.isShown());
		if (text != null) {
			// The view is cast to TextView only when text is given, so pass null for image or edit
			// views. startsWith lets a long label be checked by its opening words.
			assertTrue(id + ": " + ((TextView) v).getText(), ((TextView) v).getText().toString().startsWith(text));
		}
		return v;
	}

	private static View shows(Activity a, String id, String text) {
		// The decor view holds the whole window, including any custom title bar.
		return shows(a.getWindow().getDecorView(), id, text);
	}

	/** The latest dialog is showing, with the program's dialog style (its window background). */
	private static View dialog() {
		// With no dialog shown yet this is null, and the next line throws.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		TypedValue v = new TypedValue();
		// With resolveRefs true, resourceId ends on the colour the theme's windowBackground points
		// to, so only a dialog built with the program's dialog style passes.
		d.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, v, true);
		assertEquals(res("wd_res_dialog_window", "color"), v.resourceId);
		return d.getWindow().getDecorView();
	}

	/** Waits until the view is shown (the voucher pages show "none" once the server has answered). */
	private static void soon(Activity a, String id) throws Exception {
		// The null check comes first so the poll never calls isShown on a view that is not
		// inflated yet.
		TestSupport.idleUntil(id, () -> a.findViewById(res(id, "id")) != null && a.findViewById(res(id, "id")).isShown());
	}

	/** The latest alert dialog shows this title and positive button. */
	private static void alert(String title, String ok) {
		TestSupport.idleFor(0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// AlertDialog has no public title getter, so the title is read through its shadow.
		assertEquals(title, shadowOf(d).getTitle());
		assertEquals(ok, d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	/** Starts, as Android would, the screen the given one started last; it must be in the manifest. */
	private static <T extends Activity> T next(Activity from) throws Exception {
		// peek leaves the intent queued, so launchNext can still consume it.
		Intent i = shadowOf(from).peekNextStartedActivity();
		// resolveActivity returns null for an activity missing from the manifest, which Android
		// would refuse to start.
		assertNotNull("not in the manifest: " + i.getComponent(), app().getPackageManager().resolveActivity(i, 0));
		return TestSupport.launchNext(from);
	}

	@Test
	public void launcherGameAndItsDialogs() throws Exception {
		TestSupport.serveFloatButtonBinding();
		// The launch intent comes from the manifest's launcher entry, so this checks which screen
		// the home screen opens.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(com.zenvenor.sdk.MySplashActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(com.zenvenor.sdk.MySplashActivity.class, launch).setup().get();
		// Advances 2000 ms so the splash screen has started its next screen before next reads it.
		TestSupport.idleFor(2000);
		MainActivity main = next(splash);
		TestSupport.awaitGameMessage("U3D_InitResult true");
		assertTrue(main.mUnityPlayer.isShown());
		// MainActivity starts one more screen on launch; its first content child must be a
		// GLSurfaceView.
		Activity gpu = next(main);
		assertTrue(((ViewGroup) gpu.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);

		AFSDK.AF_QuitDialog(); // before globalInit: the default quit dialog
		alert("退出", "確定");
		// 9.9.9 is newer than the installed version, so an upgrade alert appears.
		SupportClass.A_CheckUpdate("9.9.9", "http://www.gamesdk.example/game.apk", "新版本");
		alert("版本升级", "确定");

		// After globalInit the quit call goes to the channel's own exit dialog instead of the
		// default alert.
		AFSDK.globalInit("Platform", 1);
		TestSupport.idleFor(0);
		AFSDK.AF_QuitDialog(); // the channel's exit dialog
		TestSupport.idleFor(0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WdExitDialog);
		View exit = dialog();
		shows(exit, "wd_btn_exit_logout", "退出游戏");
		shows(exit, "wd_btn_exit_more", "继续游戏");
		shows(exit, "wd_iv_exit_close", null);
	}

	@Test
	public void channelSdkScreensAndDialogs() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WdGameSDK.initialize(host, "1001", "key1001", WdGameSDK.LANDSCAPE);
		// Polls until the SDK has cached game_info, which the later screens read.
		TestSupport.idleUntil("game_info", () -> WdCache.get(host).getWdObject("game_info") != null);

		// The callback does nothing; only the screens it opens are checked.
		WdGameSDK.getInstance().login(host, (code, user) -> { });
		Activity login = next(host);
		shows(login, "wd_btn_account_close", "关闭");
		shows(login, "wd_btn_account_login", "登录");
		shows(login, "wd_cb_account_agree", "我已阅读并同意");
		// The login screen stays alive in Robolectric, so it can be queried again after the
		// protocol screen is launched.
		shows(login, "wd_tv_account_protocol", "《用户服务协议》").performClick();
		shows(next(login), "wd_protocol_content", "欢迎使用");
		shows(login, "wd_tv_account_forget", "忘记密码？").performClick();
		Activity find = next(login);
		shows(find, "wd_et_pass_find_phone", null);
		shows(find, "wd_iv_pass_find_validate", null);
		shows(find, "wd_btn_pass_find", "获取短信验证码");

		// a new account: the login screen offers phone binding
		WdGameSDK.getInstance().login(host, (code, user) -> { });
		// A second login call opens a fresh login screen for the registration path.
		login = next(host);
		((EditText) shows(login, "wd_et_account_username", null)).setText("screens01");
		((EditText) shows(login, "wd_et_account_password", null)).setText("pw1234");
		// Registering a new name brings up the bind prompt as a dialog, not a new screen.
		shows(login, "wd_btn_account_register", "注册").performClick();
		TestSupport.idleUntil("bind prompt", () -> ShadowDialog.getLatestDialog() != null);
		View prompt = dialog();
		shows(prompt, "wd_tv_dialog_top_message", "检测到该账号还未绑定手机");
		shows(prompt, "wd_btn_dialog_cancel", "以后再说");
		// Confirming the prompt starts the binding screen from the login screen.
		shows(prompt, "wd_btn_dialog_confirm", "去绑定").performClick();
		Activity bind = next(login);
		shows(bind, "wd_et_binding_username", null);
		shows(bind, "wd_btn_binding_validate", "获取验证码");
		shows(bind, "wd_btn_binding", "立即绑定");

		PayInfo payInfo = new PayInfo();
		payInfo.setAmount(100);
		payInfo.setCpOrderId("cp1");
		payInfo.setCpServerId("1");
		Activity pay = null;
		// Each pass re-initialises the SDK in one orientation; the payment layouts use ids ending
		// in _h for landscape and _v for portrait, for example wd_rl_pay_alipay_h.
		for (String s : new String[] { "_h", "_v" }) {
			WdGameSDK.initialize(host, "1001", "key1001", s.equals("_h") ? WdGameSDK.LANDSCAPE : WdGameSDK.PORTRAIT);
			WdGameSDK.getInstance().payment(host, payInfo, (code, order) -> { });
			pay = next(host);
			// Lets queued work run so the payment rows are in place before they are checked.
			TestSupport.idleFor(0);
			for (String way : new String[] { "alipay", "wxpay", "tenpay", "umpay", "jdpay", "voucher" }) {
				shows(pay, "wd_rl_pay_" + way + s, null);
			}
		}
		// After the loop, pay is the portrait screen, so the _v ids apply; its back arrow asks for
		// confirmation in a dialog.
		shows(pay, "wd_ll_title_left", null).performClick();
		View back = dialog();
		shows(back, "wd_tv_dialog_top_message", "确定要放弃本次充值吗？");
		shows(back, "wd_btn_dialog_cancel", "取消");
		shows(back, "wd_btn_dialog_confirm", "确定");
		shows(pay, "wd_rl_pay_voucher_v", null).performClick();
		Activity vouchers = next(pay);
		// The voucher list shows its empty view only after the server answers, so it is awaited
		// rather than checked at once.
		soon(vouchers, "voucher_no_attention");
		shows(vouchers, "voucher_back", null);
		shows(vouchers, "btn_voucher_otherpay", "选择其他支付方式");

		// the float button's two pages
		Intent i = new Intent(app(), FlowViewFunctionActivity.class).putExtra("TYPE", "gift");
		// Built directly with an intent, so the manifest check is done here instead of through
		// next.
		assertNotNull(app().getPackageManager().resolveActivity(i, 0));
		Activity flow = Robolectric.buildActivity(FlowViewFunctionActivity.class, i).setup().get();
		shows(flow, "welfare_title_back", null);
		// The gift page loads its content into a WebView; only the https scheme of the last URL is
		// checked.
		assertTrue(shadowOf((WebView) shows(flow, "welfare_text", null)).getLastLoadedUrl().startsWith("https://"));
		// A copy of the gift intent with TYPE replaced opens the personal centre page.
		Activity center = Robolectric.buildActivity(FlowViewFunctionActivity.class,
				new Intent(i).putExtra("TYPE", "personcenter")).setup().get();
		// The account name is the one registered earlier in this test, so this step depends on
		// that registration.
		shows(center, "personcenter_account", "账号：screens01");
		// The account shows as unbound because binding was never completed.
		shows(center, "personcenter_bind_attion", "未绑定");
		shows(center, "personcenter_switch_account", "切换账号");
		shows(center, "personcenter_change_pwd", null).performClick();
		Activity update = next(center);
		shows(update, "wd_et_pass_update_username_again", null);
		shows(update, "wd_btn_pass_update", "确认修改");
		shows(center, "personcenter_QA", "帮助中心").performClick();
		shows(next(center), "wd_help_content", "一、如何注册账号");
		shows(center, "personcenter_voucher", null).performClick();
		// The voucher page opens inside the centre page itself, so the centre activity is polled,
		// not a new screen.
		soon(center, "voucher_no_attention");
		shows(center, "voucher_back", null);
	}
}
