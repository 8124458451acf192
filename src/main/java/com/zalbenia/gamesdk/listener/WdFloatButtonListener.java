/*
 * A single-method callback that delivers an int result code and a String message.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 浮标点击的结果回调
 */
public interface WdFloatButtonListener {
    void onCallBack(int code, String msg);
}
