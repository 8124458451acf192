package com.zalbenia.gamesdk.listener;

/**
 * 银联支付结果回调
 */
public interface WdUppayListener<T> {
    /**
     * A single-method callback that delivers an int result code with a payload of generic type T.
     */
    void onCallback(int code, T msg);
}
