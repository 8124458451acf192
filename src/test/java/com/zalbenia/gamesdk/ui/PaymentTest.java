/*
 * Exercises payment from WdGameSDK.payment through the WdPaymentActivity centre, to the order
 * request StandInServer records, through whichever billing screen the centre launches, and on to
 * the pay listener whose codes collect in codes. login initializes, waits for game_info in WdCache
 * and registers on the real account screen. payment builds the centre from the intent the game
 * started and keeps its controller so tests can send new intents or destroy it. order taps a pay
 * row and returns the last request's parameters, and billingAnswers plays the launched screen and
 * hands its result back to the centre.
 */
package com.zalbenia.gamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;
import static support.TestSupport.launchNext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.gamesdk.base.WdAlipayService;
import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.bean.AppInfo;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalrilin.lieyantianxia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import support.TestSupport;

/** WdGameSDK.payment → payment centre → the pay server's order → billing stand-in → the pay listener. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * Listener codes in arrival order, compared as whole lists so an extra or missing callback
	 * fails the test.
	 */
	private final List<Integer> codes = new ArrayList<Integer>();
	private Activity game;
	/**
	 * The controller is kept because answers that return as new intents, and the teardown in
	 * orderAnswerAfterTheCentreClosedIsDropped, need the controller rather than the activity.
	 */
	private ActivityController<WdPaymentActivity> centre;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshStart();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** initialize, then register (which logs in) "player01" on the real login screen; the bind prompt is dismissed. */
	public static void login(final Activity game, int screenType) throws Exception {
		WdGameSDK.initialize(game, "1001", "key1001", screenType);
		// Game settings load asynchronously, and a centre opened without them refuses to pay, as
		// refusedWithoutGameInfoAndBelowOneYuan shows.
		idleUntil("game_info", () -> WdCache.get(game).getWdObject("game_info") != null);
		WdGameSDK.getInstance().login(game, (code, user) -> { });
		Activity account = launchNext(game);
		((EditText) account.findViewById(R.id.wd_et_account_username)).setText("player01");
		((EditText) account.findViewById(R.id.wd_et_account_password)).setText("secret01");
		((CheckBox) account.findViewById(R.id.wd_cb_account_agree)).setChecked(true);
		account.findViewById(R.id.wd_btn_account_register).performClick();
		// Registering also logs the player in, so the wait ends on isLogined.
		idleUntil("login", () -> WdGameSDK.getInstance().isLogined());
		// The bind prompt is dismissed so that a later getLatestDialog sees only prompts raised by
		// the payment itself.
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** The game asks to pay this many game coins (10 a yuan); returns the payment centre it opened. */
	private WdPaymentActivity payment(int amount) {
		PayInfo info = new PayInfo();
		// The amount is in game coins; at 10 coins a yuan, 60 becomes the "6元" shown on the
		// centre.
		info.setAmount(amount);
		info.setCpOrderId("cp-7");
		info.setCpServerId("1");
		WdGameSDK.getInstance().payment(game, info, (code, order) -> codes.add(code));
		// The centre is built from the intent the game just started, so it receives the extras
		// payment put there.
		centre = Robolectric.buildActivity(WdPaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		return centre.get();
	}

	private WdPaymentActivity loggedInPayment(int screenType, int amount) throws Exception {
		login(game, screenType);
		return payment(amount);
	}

	/** Taps a pay type; waits for the order's outcome (a listener code or a billing screen); returns the order request. */
	private Map<String, String> order(final WdPaymentActivity pay, int row) throws Exception {
		pay.findViewById(row).performClick();
		// The wait ends when either the listener has answered (test mode or a refusal) or a
		// billing screen was started; peek leaves that intent for billingAnswers.
		idleUntil("order", () -> !codes.isEmpty() || shadowOf(pay).peekNextStartedActivity() != null);
		List<StandInServer.Request> r = StandInServer.requests();
		// The newest recorded request is the order the tap just sent.
		return r.get(r.size() - 1).params;
	}

	/** Runs the billing screen the centre opened and hands its answer back, as Android would. */
	private void billingAnswers(WdPaymentActivity pay) throws Exception {
		Intent next = shadowOf(pay).getNextStartedActivity();
		// An intent aimed back at the centre is delivered through the controller as a new intent
		// instead of being run as a separate screen.
		if (next.getComponent().getClassName().equals(WdPaymentActivity.class.getName())) {
			centre.newIntent(next); // the QQ wallet comes back with a new intent
			return;
		}
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, next).setup().get();
		// The launched screen's result code and intent go to the centre's onActivityResult, the
		// way Android returns a result.
		shadowOf(pay).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void alipayOrderIsCancelledInTheWallet() throws Exception {
		WdPaymentActivity pay = loggedInPayment(WdGameSDK.LANDSCAPE, 60);
		assertEquals("6元", ((TextView) pay.findViewById(R.id.wd_tv_pay_money_h)).getText().toString());

		Map<String, String> order = order(pay, R.id.wd_rl_pay_alipay_h);

		// The order carries the pay type in "do", the price in yuan (60 coins give 6), the
		// logged-in user and the game's order id "cp-7".
		assertEquals("alipay 6 player01 cp-7",
				order.get("do") + " " + order.get("paymoney") + " " + order.get("username") + " " + order.get("merorderid"));
		// No billingAnswers call is needed here, because the listener already holds code 2 when
		// order returns.
		assertEquals(Arrays.asList(2), codes);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isBackShow()); // after the payment, back leaves without the confirm dialog
		// The order string built from the centre's order info includes the service field.
		assertTrue(WdAlipayService.getInstance(pay).getOrderInfo("s", "b", "6", "n", "o", pay.getOrderInfo())
				.contains("&service=\"mobile.securitypay.pay\""));
	}

	@Test
	public void wechatWalletAnswersCancelledInPortrait() throws Exception {
		WdPaymentActivity pay = loggedInPayment(WdGameSDK.PORTRAIT, 30);

		assertEquals("wechat", order(pay, R.id.wd_rl_pay_wxpay_v).get("do"));
		// peek keeps the wallet intent queued so billingAnswers can still take it.
		Intent wallet = shadowOf(pay).peekNextStartedActivity();
		assertEquals("com.alipay.sdk.app.H5PayActivity", wallet.getComponent().getClassName());
		assertTrue(wallet.getStringExtra("token_id").length() > 0);
		billingAnswers(pay);

		assertEquals(Arrays.asList(2), codes);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void testModeOrderIsPaidWithoutBilling() throws Exception {
		// Test mode is switched on before login, and the order then settles with code 3 without
		// starting any billing screen.
		StandInServer.setTestMode(true);
		WdPaymentActivity pay = loggedInPayment(WdGameSDK.LANDSCAPE, 60);

		order(pay, R.id.wd_rl_pay_wxpay_h);

		assertEquals(Arrays.asList(3), codes);
		assertTrue(pay.getOrderInfo().getOrderid().contains("_TF_"));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals("测试环境下支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unionpayTenpayAndJdpayEachEndCancelled() throws Exception {
		WdPaymentActivity pay = loggedInPayment(WdGameSDK.LANDSCAPE, 60);
		// Rows and expected "do" values pair by index.
		int[] rows = { R.id.wd_rl_pay_umpay_h, R.id.wd_rl_pay_tenpay_h, R.id.wd_rl_pay_jdpay_h };
		String[] types = { "upmp", "tenpay", "jdpay" };
		for (int i = 0; i < rows.length; i++) {
			// Clearing the codes each round makes each pay type prove its own single code 2.
			codes.clear();
			assertEquals(types[i], order(pay, rows[i]).get("do"));
			billingAnswers(pay);
			assertEquals(types[i], Arrays.asList(2), codes);
			assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		}
		// A result with no extras and a return intent with no result both add nothing, so codes
		// still holds only the last round's 2.
		pay.onActivityResult(10, Activity.RESULT_CANCELED, new Intent()); // an answer without extras
		centre.newIntent(new Intent().setData(Uri.parse(pay.getPackageName() + "://paybyqq?action=pay"))); // nor a result
		assertEquals(Arrays.asList(2), codes);
	}

	@Test
	public void orderAnswerAfterTheCentreClosedIsDropped() throws Exception {
		login(game, WdGameSDK.LANDSCAPE);
		// One login serves both orientations; setting AppInfo.screenType makes each new centre lay
		// out the matching _h or _v rows.
		for (int screen : new int[] { WdGameSDK.LANDSCAPE, WdGameSDK.PORTRAIT }) {
			AppInfo.screenType = screen;
			WdPaymentActivity pay = payment(60);
			// The request count before the tap lets the wait detect the order that the tap sends.
			final int before = StandInServer.requests().size();
			pay.findViewById(screen == WdGameSDK.LANDSCAPE ? R.id.wd_rl_pay_wxpay_h : R.id.wd_rl_pay_wxpay_v).performClick();
			// The centre is destroyed while the order is still in flight.
			centre.pause().stop().destroy();
			idleUntil("order", () -> StandInServer.requests().size() > before);
			TestSupport.settle(); // the answer lands on the main looper
			// Neither the listener nor the callback's log saw the late answer.
			assertTrue(codes.isEmpty());
			assertTrue(ShadowLog.getLogsForTag("ApiCallback").isEmpty()); // the answer found no screen
		}
	}

	@Test
	public void voucherPayThenBindPhonePrompt() throws Exception {
		WdPaymentActivity pay = loggedInPayment(WdGameSDK.LANDSCAPE, 60);
		// The voucher is added after login and before the voucher row is tapped, so the voucher
		// list loads it.
		StandInServer.addVoucher("player01", "1001", "6", "2030-12-31");

		pay.findViewById(R.id.wd_rl_pay_voucher_h).performClick();
		Intent next = shadowOf(pay).getNextStartedActivity();
		final WdVoucherActivity vouchers = Robolectric.buildActivity(WdVoucherActivity.class, next).setup().get();
		final ListView list = (ListView) vouchers.findViewById(R.id.voucher_list);
		// The list gets its adapter only once the vouchers have loaded asynchronously.
		idleUntil("voucher list", () -> list.getAdapter() != null);
		assertEquals("6", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.voucheritem_money))
				.getText().toString());
		vouchers.findViewById(R.id.btn_voucher_pay).performClick();
		idleUntil("voucher pay", () -> vouchers.isFinishing());
		// The voucher screen's result is handed back to the centre as Android would deliver it.
		shadowOf(pay).receiveResult(next, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());

		// A voucher payment reports code 0, and because the player has no bound phone the centre
		// then shows a prompt to bind one.
		assertEquals(Arrays.asList(0), codes);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertTrue(((TextView) prompt.findViewById(R.id.wd_tv_dialog_top_message)).getText().toString().contains("绑定手机"));
	}

	@Test
	public void refusedWithoutGameInfoAndBelowOneYuan() throws Exception {
		// Without initialize, the centre shows the unavailable toast and finishes at once.
		WdPaymentActivity early = payment(60); // before initialize: no game settings yet
		assertEquals("抱歉，当前充值不可用！", ShadowToast.getTextOfLatestToast());
		assertTrue(early.isFinishing());

		WdPaymentActivity pay = loggedInPayment(WdGameSDK.LANDSCAPE, 9); // 9 coins at 10 a yuan: 0 yuan
		// The request still goes out with paymoney "0", and the listener then receives code 1 with
		// the amount-error toast.
		assertEquals("0", order(pay, R.id.wd_rl_pay_alipay_h).get("paymoney"));
		assertEquals(Arrays.asList(1), codes);
		assertEquals("充值金额错误", ShadowToast.getTextOfLatestToast());
	}
}
