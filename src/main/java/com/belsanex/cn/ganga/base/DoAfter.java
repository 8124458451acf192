/*
 * Callback for an order request: success with the order, or failure.
 */
package com.belsanex.cn.ganga.base;

/**
 * 下单之后的回调。
 */
public interface DoAfter {
	void afterSuccess(SFOrder order);

	void afterFailed(String errorNo, Exception e);
}
