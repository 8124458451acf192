// Stand-in for the JD pay client (com.wangyin.wepay.WePay), which no registry serves.
// A billing stand-in: pay opens the stand-in cashier screen (WePayActivity) for result with the given
// request code; that screen answers cancelled.
package com.wangyin.wepay;

import android.app.Activity;
import android.content.Intent;

public class WePay {

	private static final String EXTRA_TRADE_INFO = "tradeInfo";

	// 收银台支付：结果在 onActivityResult(requestCode, 0, extra "payResult") 里返回；
	// 返回值是要提示给用户的信息，收银台已打开时没有（null）
	public static String pay(Activity activity, TradeInfo info, int requestCode) {
		Intent intent = new Intent(activity, WePayActivity.class);
		intent.putExtra(EXTRA_TRADE_INFO, info);
		activity.startActivityForResult(intent, requestCode);
		return null;
	}
}
