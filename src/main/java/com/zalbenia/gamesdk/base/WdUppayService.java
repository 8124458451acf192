/*
 * Hands an order id to the UnionPay assist library, which starts its PayActivity from the given
 * activity, using the fixed mode string "00" and a lazily created singleton.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zalbenia.gamesdk.bean.OrderInfo;

/**
 * 银联接入方式
 */

public class WdUppayService {
	private static WdUppayService mUppayService;

	public static WdUppayService getInstance() {
		if (mUppayService == null) {
			mUppayService = new WdUppayService();
		}
		return mUppayService;
	}

    public void pay(Activity activity, OrderInfo orderInfo) {
    	UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				orderInfo.getOrderid(), "00");
	}
}
