// Stand-in for the Alipay client's PayTask (com.alipay.sdk.app.PayTask), which no registry serves.
// A billing stand-in: no wallet is reached and nothing is paid; every payment answers "cancelled"
// (resultStatus 6001) in the result format the project's PayResult parses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	// 用户取消
	private static final String STATUS_CANCELED = "6001";

	public PayTask(Activity activity) {
	}

	// 支付：替身不付款，答复用户取消
	public String pay(String payInfo) {
		return "resultStatus={" + STATUS_CANCELED + "};memo={用户取消};result={}";
	}

	// 终端上没有支付宝认证账户
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}
}
