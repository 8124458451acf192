/*
 * Channel payment entry points; SFOnlineHelper.pay calls pay with a filled PayInfo.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

/**
 * 支付（固定金额）与充值。
 */
public interface ICharger {
	void pay(Context context, PayInfo payInfo);

	void charge(Context context, PayInfo payInfo);
}
