/*
 * Static entry point the game calls for channel services: each method takes the matching part from
 * a channel adapter factory and forwards its arguments to it. The factory is created on first use
 * and kept in a static field, so all calls share one adapter. onCreate reports success to its
 * listener once the activity stub's onCreate returns, and exit falls back to the listener when the
 * channel has no exit dialog.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.PayInfo;

/**
 * 游戏调用渠道的入口：每个调用交给渠道适配器中对应的部分。适配器只创建一次。
 */
public class SFOnlineHelper {
	private static IAdapterFactory adapter;

	private static IAdapterFactory adapter() {
		// Built on the first call; every later call reuses the same instance.
		if (adapter == null)
			adapter = new com.belsanex.cn.ganga.zalbenia.stub.AdapterFactory();
		return adapter;
	}

	/**
	 * 初始化渠道，然后回调 listener（"success"）。
	 */
	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		adapter().activityStub().onCreate(activity);
		// Reported without any check; if the stub's onCreate throws, the listener is never called.
		listener.onResponse("success", "init success");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		adapter().userManager().setUserListener(activity, listener);
	}

	public static void login(Activity activity, Object customObject) {
		adapter().userManager().login(activity, customObject);
	}

	public static void logout(Activity activity, Object customObject) {
		adapter().userManager().logout(activity, customObject);
	}

	/**
	 * 渠道没有退出框时回调 onNoExiterProvide，由游戏弹出自己的退出框。
	 */
	public static void exit(Activity activity, SFOnlineExitListener listener) {
		IExiter exiter = adapter().exiter();
		if (exiter == null) {
			listener.onNoExiterProvide();
		} else {
			exiter.exit(activity, listener);
		}
	}

	/**
	 * unitPrice 单价，单位为分；count 数量。
	 */
	public static void pay(Context context, int unitPrice, String itemName, int count,
			String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
		// isCharge keeps its default of false, so this method always builds a payment;
		// ICharger.charge is not reached from here.
		PayInfo payInfo = new PayInfo();
		// Prices are in fen: unitPrice 600 with count 2 comes to 1200 fen, which is 12 yuan.
		payInfo.unitPrice = unitPrice;
		payInfo.defaultCount = count;
		payInfo.itemName = itemName;
		payInfo.callBackInfo = callBackInfo;
		payInfo.callBackUrl = callBackUrl;
		payInfo.payCallback = listener;
		adapter().charger().pay(context, payInfo);
	}

	public static void setData(Context context, String key, Object value) {
		adapter().extend().setData(context, key, value);
	}

	public static void setRoleData(Context context, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		adapter().extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void onPause(Activity activity) {
		adapter().activityStub().onPause(activity);
	}

	public static void onResume(Activity activity) {
		adapter().activityStub().onResume(activity);
	}

	public static void onStop(Activity activity) {
		adapter().activityStub().onStop(activity);
	}

	public static void onRestart(Activity activity) {
		adapter().activityStub().onRestart(activity);
	}

	public static void onDestroy(Activity activity) {
		adapter().activityStub().onDestroy(activity);
	}
}
