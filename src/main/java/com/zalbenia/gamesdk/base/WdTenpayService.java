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

	public void pay(Activity mActivity, OrderInfo order) {

		// 判断安装状态
		boolean installStatus = Tenpay.checkMobileQQ(mActivity);
		if (installStatus) {

			String versionName = Tenpay.getMobileQQVersion(mActivity);
			// 判断手机QQ版本号，4.2 版本在低系统版本上不发起支付
			if (versionName != null && versionName.startsWith("4.2")
					&& Build.VERSION.SDK_INT < 12) {
			} else {

				// 调起QQ支付功能
				Tenpay.startQQPay(mActivity, order.getToken_id(), "", "", "");

			}
		}
	}
}
