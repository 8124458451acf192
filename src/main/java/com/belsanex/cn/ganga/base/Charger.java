/*
 * Base class for channel chargers, whose pay and charge come from subclasses; createOrder gives
 * them an order made locally.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * 渠道支付的基类：子类实现 pay/charge，先用 createOrder 下单，再在 afterSuccess 里调起渠道支付。
 */
public abstract class Charger implements ICharger {
	private static final String TAG = "SFOnline";

	/**
	 * 订单号在本地生成（不经过框架的订单服务器），生成后直接回调 afterSuccess。
	 */
	public void createOrder(Context context, PayInfo payInfo, DoAfter doAfter, Object customParams) {
		SFOrder order = new SFOrder();
		// A random UUID with its dashes removed, so 32 lowercase hex characters; this path never
		// calls afterFailed.
		order.orderId = UUID.randomUUID().toString().replace("-", "");
		Log.d(TAG, "createOrder orderId=" + order.orderId);
		doAfter.afterSuccess(order);
	}
}
