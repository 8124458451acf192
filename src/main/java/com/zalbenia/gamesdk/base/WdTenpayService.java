/*
 * Starts a QQ wallet payment through the Tenpay library for an order's token id, using a lazily
 * created singleton. Nothing happens when mobile QQ is not installed, or when its version starts
 * with 4.2 on Android below HONEYCOMB_MR1.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;
import android.os.Build;

import com.tenpay.paybyqq.Tenpay;
import com.zalbenia.gamesdk.bean.OrderInfo;

/**
 * Tenpay 接入方式
 */

public class WdTenpayService {

	private static WdTenpayService mTenpayService;

	public static WdTenpayService getInstance() {
		if (mTenpayService == null) {
			mTenpayService = new WdTenpayService();
		}
		return mTenpayService;
	}

	public void pay(Activity activity, OrderInfo order) {

		// 判断安装状态
		boolean installStatus = Tenpay.checkMobileQQ(activity);
		if (installStatus) {

			String versionName = Tenpay.getMobileQQVersion(activity);
			// 判断手机QQ版本号，4.2 版本在低系统版本上不发起支付
			if (versionName != null && versionName.startsWith("4.2")
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			} else {

				// 调起QQ支付功能
				Tenpay.startQQPay(activity, order.getToken_id(), "", "", "");

			}
		}
	}
}
