/*
 * Checks the float button WdGameSDK creates through a bound service, the menu it shows and the
 * person centre it opens. bar() finds the button's root view among the views the shadow window
 * manager holds. opened() taps a view and reports the started activity's class, TYPE extra and
 * source extra as one string. Tests log in through PaymentTest.login, which the button requires
 * before it will show.
 */
package com.zalbenia.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.ui.FlowViewFunctionActivity;
import com.zalbenia.gamesdk.ui.PaymentTest;
import com.zalbenia.gamesdk.ui.WdBindingActivity;
import com.zalbenia.gamesdk.ui.WdHelpActivity;
import com.zalbenia.gamesdk.ui.WdUpdateActivity;
import com.zalrilin.lieyantianxia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;
import support.TestSupport;

/** The float button through WdGameSDK, its real view, and the person centre it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {

	private Activity game;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		// The float button service binding is prepared before the game activity exists.
		TestSupport.serveFloatButtonBinding();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** The float button's view as the service added it to the window manager, or null. */
	private static View bar() {
		// Each view added to the window manager is searched for the button id; null means the
		// service has added nothing yet.
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.findViewById(R.id.wd_tv_float_button) != null) {
				return v;
			}
		}
		return null;
	}

	private String opened(Activity from, View tapped) {
		tapped.performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		// A missing TYPE prints as "null" and a missing source as 0, which gives strings such as
		// "null 1".
		return i.getComponent().getClassName() + " " + i.getStringExtra("TYPE") + " " + i.getIntExtra("source", 0);
	}

	@Test
	public void gameBarShowsWhenLoggedInAndOpensPersonCentreAndWelfare() throws Exception {
		WdGameSDK sdk = WdGameSDK.getInstance();
		sdk.createGameBar(game);
		// Idling lets the service connection callback run before showGameBar is called.
		shadowOf(Looper.getMainLooper()).idle(); // the service is bound
		sdk.showGameBar();
		// Before login, showGameBar adds no view.
		assertNull("shown before login", bar());

		PaymentTest.login(game, WdGameSDK.LANDSCAPE);
		sdk.showGameBar();
		View bar = bar();
		assertEquals(View.VISIBLE, bar.getVisibility());
		sdk.hideGameBar();
		assertEquals(View.GONE, bar.getVisibility());
		sdk.showGameBar();
		assertEquals(View.VISIBLE, bar.getVisibility());

		View menu = bar.findViewById(R.id.wd_ll_float_menu);
		// Tapping the button opens its menu.
		bar.findViewById(R.id.wd_tv_float_button).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		String flow = FlowViewFunctionActivity.class.getName();
		assertEquals(flow + " gift 0", opened(game, bar.findViewById(R.id.wd_btn_float_gift)));
		// Picking a menu entry closes the menu again, so it is reopened before the next entry.
		assertEquals(View.GONE, menu.getVisibility());
		bar.findViewById(R.id.wd_tv_float_button).performClick();
		assertEquals(flow + " personcenter 0", opened(game, bar.findViewById(R.id.wd_btn_float_personcenter)));

		sdk.destroyGameBar();
		// destroyGameBar unbinds the service connection.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
	}

	@Test
	public void personCentreEntriesOpenTheirScreens() throws Exception {
		PaymentTest.login(game, WdGameSDK.LANDSCAPE);
		// One voucher is stored so the voucher list opened at the end has exactly one row.
		StandInServer.addVoucher("player01", "1001", "6", "2030-12-31");
		Intent open = new Intent(game, FlowViewFunctionActivity.class).putExtra("TYPE", "personcenter");
		Activity c = Robolectric.buildActivity(FlowViewFunctionActivity.class, open).setup().get();
		assertEquals("账号：player01", ((TextView) c.findViewById(R.id.personcenter_account)).getText().toString());
		// "player01" has no bound phone yet.
		assertEquals("未绑定", ((TextView) c.findViewById(R.id.personcenter_bind_attion)).getText().toString());

		// Each entry passes its own source value: 1 for change password, 3 for binding, and none,
		// read as 0, for help.
		assertEquals(WdUpdateActivity.class.getName() + " null 1", opened(c, c.findViewById(R.id.personcenter_change_pwd)));
		assertEquals(WdBindingActivity.class.getName() + " null 3", opened(c, c.findViewById(R.id.personcenter_bind_phone)));
		assertEquals(WdHelpActivity.class.getName() + " null 0", opened(c, c.findViewById(R.id.personcenter_QA)));

		c.findViewById(R.id.personcenter_voucher).performClick();
		// Idling runs the switch to the voucher view inside the same activity.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) c.findViewById(R.id.voucher_list);
		idleUntil("vouchers", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
	}
}
