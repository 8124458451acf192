/*
 * A single-method callback that delivers an int result code with a payload of generic type T.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 快速注册的结果回调
 */
public interface WdQuickRegisterListener<T> {

    void onCallBack(int code, T msg);
}
