package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

/**
 * SFOnlineHelper.pay 交给渠道的支付信息。
 */
public class PayInfo {
	public boolean isCharge;// true 为充值，false 为支付
	public int unitPrice;// 单价，单位为分
	public int defaultCount;// 数量
	public String itemName;// 商品名
	public String callBackInfo;// 透传给游戏服务器的信息
	public String callBackUrl;// 支付结果通知地址
	public SFOnlinePayResultListener payCallback;// 支付结果回调
}
