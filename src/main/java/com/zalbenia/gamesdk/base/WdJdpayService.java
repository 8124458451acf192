/*
 * Fills a WePay TradeInfo from an OrderInfo plus the stored user id. It signs every field except
 * merchantSign and serialVersionUID with the order's RSA key, Base64-encodes the signature into
 * merchantSign and opens the WePay checkout. Any non-empty result is shown as a toast. Failures
 * while signing are swallowed, leaving merchantSign unset.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.WePay;
import com.zalbenia.gamesdk.bean.OrderInfo;
import com.zalbenia.gamesdk.utils.PreferencesUtils;

import java.util.Arrays;
import java.util.List;

import sun.misc.BASE64Encoder;

import wangyin.app.server.util.SignUtil;

/**
 * 京东支付
 * 
 */
public class WdJdpayService {

	private static WdJdpayService mJDpayService;

	public static WdJdpayService getInstance() {
		if (mJDpayService == null) {
			mJDpayService = new WdJdpayService();
		}
		return mJDpayService;
	}

	public void pay(Activity activity, OrderInfo order) {
		TradeInfo info = new TradeInfo();

		info.merchantOuterOrderNum = order.getOrderid(); // 商户外部订单号
		info.merchantUserId = PreferencesUtils.getUserId(); // 商户自定义的用户标识
		info.merchantNum = order.getMerchantNum(); // 商户号
		info.tradeNum = order.getTradeNum(); // 商户自定义的交易单号
		info.tradeName = order.getTradeName(); // 交易名称
		info.tradeTime = order.getTradeTime(); // 交易时间
		try {
			// Integer.valueOf throws on null or non-integer text such as "12.5", and any such
			// failure sets the amount to 1.
			info.tradeAmount = Integer.valueOf(order.getTradeAmount()); // 交易总金额
		} catch (Exception e) {
			info.tradeAmount = 1;
		}

		info.currency = order.getCurrency(); // 币种
		info.notifyUrl = order.getNotifyUrl(); // 商户后台接收交易结果的地址

		// 签名字段不包含 serialVersionUID和merchantSign字段
		List<String> unSignedKeyList = Arrays.asList("merchantSign",
				"serialVersionUID");
		// 订单信息签名
		try {
			byte[] source = SignUtil.signString(info, unSignedKeyList).getBytes(
					"UTF-8");
			
			BASE64Encoder enc = new BASE64Encoder();
			// BASE64Encoder.encodeBuffer breaks its output into lines and ends it with a line
			// break, and that text goes into merchantSign as is.
			info.merchantSign = enc.encodeBuffer(SignUtil.sign(source,
					order.getSeller_rsa_private_key()));
		} catch (Exception e) {
		}

		// 收银台支付
		String result = WePay.pay(activity, info, 1);
		if (!TextUtils.isEmpty(result)) {
			Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}
	}
}
