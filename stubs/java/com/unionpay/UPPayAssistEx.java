// Stand-in for the UnionPay client helper (com.unionpay.UPPayAssistEx), which no registry serves.
// A billing stand-in: it opens the given pay screen for result; the stand-in screen
// (com.unionpay.uppay.PayActivity) answers "pay_result" = "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	// 支付界面的请求码（不能与京东支付的 1 相同）
	private static final int REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvider", sysProvider);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
