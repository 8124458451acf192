// Stand-in for the JD pay client's order bean (com.wangyin.wepay.TradeInfo), which no registry serves.
// Only the fields WdJdpayService fills; SignUtil.signString signs every field but the ones it is told
// to leave out (merchantSign, serialVersionUID).
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String merchantOuterOrderNum; // 商户外部订单号
	public String merchantUserId; // 商户自定义的用户标识
	public String merchantNum; // 商户号
	public String tradeNum; // 商户自定义的交易单号
	public String tradeName; // 交易名称
	public String tradeTime; // 交易时间
	public int tradeAmount; // 交易总金额
	public String currency; // 币种
	public String notifyUrl; // 商户后台接收交易结果的地址
	public String merchantSign; // 订单信息签名
}
