/*
 * Starts the voucher page, handing it the PayInfo extra that the calling activity was started
 * with; the result returns to the calling activity's onActivityResult with request code 1000.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;
import android.content.Intent;

import com.zalbenia.gamesdk.bean.OrderInfo;
import com.zalbenia.gamesdk.ui.WdPaymentActivity;
import com.zalbenia.gamesdk.ui.WdVoucherActivity;

/**
 * 代金券支付：打开代金券页面，结果在 WdPaymentActivity.onActivityResult 中处理
 * （requestCode 1000，resultCode 10000，extra "respCode"）
 */
public class WdVoucherPayService {

	private static final int REQUEST_CODE = 1000;

	private static WdVoucherPayService mVoucherPayService;

	/**
	 * Created lazily; the instance has no fields.
	 */
	public static WdVoucherPayService getInstance() {
		if (mVoucherPayService == null) {
			mVoucherPayService = new WdVoucherPayService();
		}
		return mVoucherPayService;
	}

	public void pay(Activity activity, OrderInfo orderInfo) {
		Intent intent = new Intent();
		intent.setClass(activity, WdVoucherActivity.class);
		// 代金券页面读取支付中心收到的支付信息
		intent.putExtra("PayInfo", activity.getIntent().getSerializableExtra(
				WdPaymentActivity.WD_PAY_INFO));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
