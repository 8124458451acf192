// Stand-in for the QQ wallet client (com.tenpay.paybyqq.Tenpay), which no registry serves.
// A billing stand-in: the stand-in wallet is always "present" and every payment comes back
// cancelled, the way the wallet answers: a new intent to the paying activity whose data string is
// "<package name>://paybyqq?action=pay&result=cancel&response=<url-encoded {"ret":-1}>"
// (WdPaymentActivity.onNewIntent reads it).
package com.tenpay.paybyqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Tenpay {

	private static final String STAND_IN_VERSION = "5.0.0";
	// {"ret":-1}，URL 编码
	private static final String CANCEL_RESPONSE = "%7B%22ret%22%3A-1%7D";

	// 替身钱包总是在
	public static boolean checkMobileQQ(Context context) {
		return true;
	}

	public static String getMobileQQVersion(Context context) {
		return STAND_IN_VERSION;
	}

	// 调起支付：替身不付款，立刻以“取消”回到发起支付的界面
	public static void startQQPay(Activity activity, String tokenId, String option1, String option2,
			String option3) {
		Uri data = Uri.parse(activity.getPackageName() + "://paybyqq?action=pay&result=cancel&response="
				+ CANCEL_RESPONSE);
		Intent intent = new Intent(activity, activity.getClass());
		intent.setData(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
