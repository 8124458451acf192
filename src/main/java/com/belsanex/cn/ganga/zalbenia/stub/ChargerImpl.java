/*
 * Handles pay and charge requests. Both record the context and the PayInfo, mark whether the
 * request is a charge, and ask the base Charger to create an order with this object as the
 * callback. On success, doPay converts the price into the SDK amount, starts the SDK payment and
 * maps its result code onto the game's pay callback. On failure, the error number is passed on.
 * Only one request is tracked at a time, because a new call replaces payInfo and context.
 */
package com.belsanex.cn.ganga.zalbenia.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.zalbenia.resource.ZalbeniaData;
import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.bean.OrderInfo;
import com.zalbenia.gamesdk.listener.WdPayListener;

import java.math.BigDecimal;

public class ChargerImpl extends Charger implements DoAfter {
	protected static final String TAG = "zalbenia"; // 日志标签
	private Context context;
	// 全局变量
	private PayInfo payInfo;

	@Override
	public void pay(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		// afterSuccess and afterFailed read the stored payInfo later, so it must be set before
		// this call.
		createOrder(context, payInfo, this, null);
	}

	@Override
	public void charge(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	@Override
	public void afterFailed(String errorNo, Exception e) {
		if (payInfo.payCallback != null)
			payInfo.payCallback.onFailed(errorNo);
	}

	@Override
	public void afterSuccess(SFOrder order) {
		if (payInfo.isCharge) {
			doCharge(order);
		} else {
			doPay(order);
		}
	}

	public void doPay(SFOrder order) {
		// 【游戏服务器编号】参数获取
		final String serverid = ZalbeniaData.instance().getGameInfo().zoneId; 
        BigDecimal unitPrice = new BigDecimal(payInfo.unitPrice);
        SFMoney things = SFMoney.createFromRMBFen(unitPrice).multiply(new BigDecimal(payInfo.defaultCount));
		// intValue truncates any fraction of a yuan, so 6.5 becomes 6.
		int price = things.valueOfRMBYuan().intValue();// 获取价钱，单位为元
		// appRate must be an integer string, and the default empty rate makes Integer.valueOf
		// throw; for example, 12 yuan at a rate of 10 gives 120.
		int amount = price*Integer.valueOf(ZalbeniaData.instance().appRate).intValue();// 转为成微动币
		Log.e( TAG, "amount=" + amount);
		Log.e( TAG, "serverid=" + serverid);
		
		com.zalbenia.gamesdk.bean.PayInfo orderInfo = new com.zalbenia.gamesdk.bean.PayInfo();
		
		// 【CP订单号】参数设置
		orderInfo.setCpOrderId(order.orderId);
		// 【游戏服务器编号】参数设置
		orderInfo.setCpServerId(serverid);
		// 【商品金额】
		orderInfo.setAmount(amount);
		
		// The stored context must be an Activity or this cast fails.
		WdGameSDK.getInstance().payment((Activity) context, orderInfo,
				new WdPayListener<OrderInfo>() {
					@Override
					public void onCallBack(int code, OrderInfo data) {
						// Codes 0 and 3 both report success, with 3 logged as a test-environment
						// success, 2 reports cancel, and any other code reports failure.
						if (code == 0) {
							payInfo.payCallback.onSuccess("success");
							Log.e(TAG, " pay success");

						} else if (code == 2) {
							payInfo.payCallback.onFailed("cancel");
							Log.e(TAG, " pay cancel");
						} else if (code == 3) {
							payInfo.payCallback.onSuccess("success");
							Log.e(TAG, "测试环境下，支付成功");
						} else {
							payInfo.payCallback.onFailed("failed");
							Log.e(TAG, " pay failed");
						}
					}
				});
	}

	/**
	 * Charging runs the same payment flow as paying, and isCharge only chooses this path.
	 */
	public void doCharge(SFOrder order) {
		doPay(order);
	}
}
