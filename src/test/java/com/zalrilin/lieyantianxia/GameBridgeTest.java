/*
 * Runs the app's own launch screens and MainActivity, checking the messages the game receives
 * through TestSupport's awaitGameMessage and gameMessages and the effects of AFSDK's static bridge
 * calls. startGame stores the GPU-extensions preference, prepares the float button binding and
 * waits for the init-result message before returning. view and floatButton resolve ids by name
 * through ResUtils. The tests cover receivers and the renderer probe, the channel splash in each
 * orientation, float button visibility across the lifecycle, AFSDK's global values, both quit
 * dialogs and the share flow.
 */
package com.zalrilin.lieyantianxia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbenia.gamesdk.service.FloatButtonService;
import com.zalbenia.gamesdk.ui.WdAccountActivity;
import com.zalbenia.gamesdk.utils.ResUtils;
import com.zalbenia.gamesdk.widget.WdExitDialog;
import com.zenvenor.library.AFSDK;
import com.zenvenor.library.BatteryReceiver;
import com.zenvenor.library.DownloadDoneReceiver;
import com.zenvenor.library.RendererLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The app's start, the channel splash and what the game calls on the bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The controller is kept so tests can drive pause, stop and destroy on the running game.
	 */
	private ActivityController<MainActivity> game;

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** MainActivity as the launcher opens it, with the GPU extensions given (null: none stored). */
	private MainActivity startGame(String extensions) throws Exception {
		// The value is committed synchronously before the activity is built so onCreate reads it;
		// a null value removes the key.
		app.getSharedPreferences("GPUinfo", 0).edit().putString("EXTENSIONS", extensions).commit();
		serveFloatButtonBinding();
		game = Robolectric.buildActivity(MainActivity.class).setup();
		// The game counts as started only once it has received the init result "true".
		awaitGameMessage("U3D_InitResult true");
		return game.get();
	}

	private View view(Activity a, String id) {
		// Ids are looked up by resource name through ResUtils rather than through R.
		return a.findViewById(ResUtils.id(a, id));
	}

	@Test
	public void launcherOpensGameWhichInitsChannelAndMeasuresGpu() throws Exception {
		serveFloatButtonBinding();
		Activity splash = Robolectric.buildActivity(com.zenvenor.sdk.MySplashActivity.class).setup().get();
		// After 2000 ms of idling, the splash has finished and started MainActivity.
		idleFor(2000);
		assertTrue(splash.isFinishing());
		MainActivity main = launchNext(splash);
		awaitGameMessage("U3D_InitResult true");
		// With no extensions stored, the game starts RendererLoader to measure the GPU.
		assertEquals(RendererLoader.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Battery-change and download-complete broadcasts each reach the app's own receiver.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).get(0) instanceof BatteryReceiver);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE))
				.get(0) instanceof DownloadDoneReceiver);
	}

	// An empty stored value counts as absent, a stored one skips the GPU query
	@Test
	public void rendererLoaderOnlyWhileNoExtensionsStored() throws Exception {
		// startGame runs twice in one test, overwriting the preference before each new activity.
		assertNotNull(shadowOf(startGame("")).getNextStartedActivity());
		assertNull(shadowOf(startGame("GL_OES_x")).getNextStartedActivity());
	}

	@Test
	public void channelSplashShowsOrientationImageThenStopsAtHiddenName() {
		for (String q : new String[] { "port", "land" }) {
			// Switching qualifiers picks the orientation image: "port" gives wd_ic_splash_v and
			// "land" gives wd_ic_splash_h.
			RuntimeEnvironment.setQualifiers(q);
			Activity s = Robolectric.buildActivity(com.belsanex.cn.ganga.helper.MySplashActivity.class).setup().get();
			// The splash layout is the first child of the content view, and its image is that
			// layout's first child.
			ViewGroup layout = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
			ImageView image = (ImageView) layout.getChildAt(0);
			assertEquals(View.VISIBLE, layout.getVisibility());
			assertEquals(ResUtils.drawable(s, q.equals("port") ? "wd_ic_splash_v" : "wd_ic_splash_h"),
					shadowOf(image.getDrawable()).getCreatedFromResId());
			try {
				// After its delay the splash looks up a resource that does not resolve, so idling
				// must throw NotFoundException; reaching fail means it went on instead.
				idleFor(1500);
				fail("splash handed on");
			} catch (Resources.NotFoundException expected) {
			}
		}
	}

	private View floatButton() {
		// Same lookup as FloatButtonTest.bar, with the id resolved through ResUtils.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v.findViewById(ResUtils.id(app, "wd_tv_float_button")) != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void lifecycleReachesChannelFloatButton() throws Exception {
		MainActivity main = startGame("GL_OES_x");
		// Pausing and resuming before login must not create the button.
		game.pause().resume();
		assertNull("no float button before login", floatButton());
		AFSDK.globalInit("Unity", 1);
		AFSDK.AF_Login();
		// A short idle lets AF_Login start the account screen that launchNext then takes.
		idleFor(10);
		WdAccountActivity login = launchNext(main);
		((EditText) view(login, "wd_et_account_username")).setText("player01");
		((EditText) view(login, "wd_et_account_password")).setText("secret1");
		((CheckBox) view(login, "wd_cb_account_agree")).setChecked(true);
		view(login, "wd_btn_account_register").performClick();
		// The game receives the login result as this exact message.
		awaitGameMessage("U3D_LoginResult zalbenia_{0A1B2C3D-4E5F6071}10001");
		View button = floatButton();
		assertEquals(View.VISIBLE, button.getVisibility());
		// Pause hides the button, and resuming after a stop shows it again.
		game.pause();
		assertEquals(View.GONE, button.getVisibility());
		game.stop().restart().resume();
		assertEquals(View.VISIBLE, button.getVisibility());
		game.pause().stop().destroy();
		// Destroying the game unbinds the one connection and stops FloatButtonService.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals(FloatButtonService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void globalInitStoresPlatformAndChannelAndRegistersSdk() throws Exception {
		startGame("GL_OES_x");
		AFSDK.globalInit("AFSDK_Android", 7);
		idleFor(10);
		assertEquals("AFSDK_Android", AFSDK.globalGetValue("Platform"));
		// Channel is fixed by the app, whatever platform the game passes in.
		assertEquals("Android_zalbenia", AFSDK.globalGetValue("Channel"));
		// The function id given to globalInit is kept on AFSDK.
		assertEquals(7, AFSDK.functionID);
		assertEquals("SDK_Login", AFSDK.globalGetValue("Fun_Login"));
		assertEquals("SDK_QuitDialog", AFSDK.globalGetValue("Fun_QuitDialog"));
		AFSDK.globalSetValue("Game_Role_Name", "hero");
		assertEquals("hero", AFSDK.globalGetValue("Game_Role_Name"));
		// An unknown key reads as an empty string, not null.
		assertEquals("", AFSDK.globalGetValue("No_Such_Key"));
		assertEquals("元宝", AFSDK.globalGetValue("Game_Money_Name")); // read past AppInfo's blank line
	}

	// Before globalInit: the default dialog
	@Test
	public void defaultQuitDialogBeforeGlobalInit() throws Exception {
		MainActivity main = startGame("GL_OES_x");
		// Negative comes before positive because only the positive button finishes the game, and a
		// finished game can't show the dialog again.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			AFSDK.AF_QuitDialog();
			idleFor(10);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否退出游戏？", shadowOf(d).getMessage());
			d.getButton(button).performClick();
			idleFor(10);
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, main.isFinishing());
		}
	}

	// After globalInit: the channel's exit dialog
	@Test
	public void channelExitDialogAfterGlobalInit() throws Exception {
		MainActivity main = startGame("GL_OES_x");
		AFSDK.globalInit("Unity", 1);
		idleFor(10);
		// Each exit-dialog button closes the dialog; logout comes last because it is the only one
		// that finishes the game.
		for (String button : new String[] { "wd_iv_exit_close", "wd_btn_exit_more", "wd_btn_exit_logout" }) {
			AFSDK.AF_QuitDialog();
			idleFor(10);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(String.valueOf(d), d instanceof WdExitDialog);
			d.findViewById(ResUtils.id(main, button)).performClick();
			idleFor(10);
			assertFalse(d.isShowing());
			assertEquals(button.endsWith("logout"), main.isFinishing());
		}
	}

	@Test
	public void shareResultReachesGameOrPluginIsInstalled() throws Exception {
		MainActivity main = startGame("GL_OES_x");
		main.A_Share();
		IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
		// Sharing starts the share screen for a result, using the app's own package and
		// WEIXIN_SHARE_REQUEST_CODE.
		assertEquals(MainActivity.WEIXIN_SHARE_REQUEST_CODE, share.requestCode);
		assertEquals("com.zalrilin.lieyantianxia", share.intent.getComponent().getPackageName());
		shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);
		// An OK result reaches the game as "true" and a cancelled one as "false", in that order.
		shadowOf(main).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("U3D_ShareResult true", "U3D_ShareResult false"),
				gameMessages().stream().filter(m -> m.startsWith("U3D_Share")).collect(Collectors.toList()));

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
		main.A_Share(); // the plug-in is older than 1.0.0
		assertEquals("请先安装微信分享插件", ShadowToast.getTextOfLatestToast());
		// After the toast, the game starts a view intent for the bundled package archive.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(main.getFilesDir(), "lieyantianxia_weixin.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The plug-in archive is written into the app's files directory before it is offered for
		// install.
		assertTrue(apk.length() > 0);
	}
}
