/*
 * Order reply fields on top of BaseInfo's ret, msg, error and sessionid, filled by JSON binding
 * through the setters, so each field name must match its key in the reply. WdWechatPayService
 * reads token_id from it. notify_url and notifyUrl are two separate fields bound to different
 * keys.
 */
package com.zalbenia.gamesdk.bean;

/**
 * 订单信息（下单接口返回）
 */
public class OrderInfo extends BaseInfo {

	/**
	 * Each class in this Serializable hierarchy declares its own version, so changing BaseInfo's
	 * version alone does not cover this one.
	 */
	private static final long serialVersionUID = 1L;

	private String orderid;
	private String notify_url;
	private String partnerid;
	/**
	 * Passed as the token_id extra to the wallet page.
	 */
	private String token_id;
	private String merchantNum;
	private String tradeNum;
	private String tradeName;
	private String tradeTime;
	/**
	 * The amount and trade time are kept as strings, as sent, with no numeric or date parsing
	 * here.
	 */
	private String tradeAmount;
	private String currency;
	private String notifyUrl;
	private String seller_rsa_private_key;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getMerchantNum() {
		return merchantNum;
	}

	public void setMerchantNum(String merchantNum) {
		this.merchantNum = merchantNum;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getSeller_rsa_private_key() {
		return seller_rsa_private_key;
	}

	public void setSeller_rsa_private_key(String seller_rsa_private_key) {
		this.seller_rsa_private_key = seller_rsa_private_key;
	}
}
