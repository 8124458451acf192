/*
 * Order passed to DoAfter.afterSuccess; Charger fills only orderId.
 */
package com.belsanex.cn.ganga.base;

/**
 * 框架生成的订单。
 */
public class SFOrder {
	public String orderId;// 订单号
}
