/*
 * A single-method callback that delivers an int result code with a payload of generic type T.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 支付结果回调
 */
public interface WdPayListener<T> {
    void onCallBack(int code, T msg);
}
