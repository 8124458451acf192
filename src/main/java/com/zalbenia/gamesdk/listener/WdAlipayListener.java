/*
 * A single-method callback that delivers an int result code with a payload of generic type T.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 支付宝支付结果回调
 */
public interface WdAlipayListener<T> {
    void onCallback(int code, T msg);
}
