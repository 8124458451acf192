/*
 * A single-method callback that delivers an int result code with a payload of generic type T.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 注册回调
 */
public interface WdRegisterListener<T> {

    void onCallBack(int code, T msg);
}
