// Stand-in for the JD pay client's cashier screen, which no registry serves (WePay.pay opens it).
// A billing stand-in: it pays nothing and answers at once with result code 0 and extra "payResult" =
// a TradeResultInfo with resultStatus 0 (cancelled), as WdPaymentActivity.onActivityResult reads.
package com.wangyin.wepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WePayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TradeResultInfo result = new TradeResultInfo();
		result.resultStatus = 0; // 取消
		Intent data = new Intent();
		data.putExtra("payResult", result);
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
