/*
 * Opens a wallet activity by class name, passing the order's token_id extra and using request code
 * 2; the result returns to the calling activity's onActivityResult.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;
import android.content.Intent;

import com.zalbenia.gamesdk.bean.OrderInfo;

/**
 * 微信支付：打开钱包页面，结果在 WdPaymentActivity.onActivityResult 中处理
 * （resultCode 4128，extra "respCode"）
 */
public class WdWechatPayService {

	// 钱包页面
	private static final String WALLET_ACTIVITY = "com.alipay.sdk.app.H5PayActivity";
	private static final int REQUEST_CODE = 2;

	private static WdWechatPayService mWechatPayService;

	public static WdWechatPayService getInstance() {
		if (mWechatPayService == null) {
			mWechatPayService = new WdWechatPayService();
		}
		return mWechatPayService;
	}

	public void pay(Activity activity, OrderInfo orderInfo) {
		Intent intent = new Intent();
		// Named by a string, so there is no compile-time link to the class; if no such activity is
		// declared, startActivityForResult throws ActivityNotFoundException.
		intent.setClassName(activity, WALLET_ACTIVITY);
		intent.putExtra("token_id", orderInfo.getToken_id());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
