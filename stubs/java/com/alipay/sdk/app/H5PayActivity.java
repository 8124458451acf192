// Stand-in for the wallet screen (com.alipay.sdk.app.H5PayActivity) that the WeChat pay service opens
// for result; no registry serves it. A billing stand-in: it pays nothing and answers at once with
// result code 4128 and extra "respCode" = "00" (cancelled), as WdPaymentActivity.onActivityResult reads.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class H5PayActivity extends Activity {

	private static final int RESULT_CODE = 4128;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("respCode", "00"); // 取消
		setResult(RESULT_CODE, data);
		finish();
	}
}
