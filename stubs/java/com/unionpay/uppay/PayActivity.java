// Stand-in for the UnionPay pay screen (com.unionpay.uppay.PayActivity), which no registry serves.
// A billing stand-in: it pays nothing and answers at once with extra "pay_result" = "cancel", as
// WdPaymentActivity.onActivityResult reads.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel"); // 取消
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
