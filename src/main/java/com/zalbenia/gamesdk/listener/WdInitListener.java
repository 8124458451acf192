/*
 * A single-method callback that delivers an int result code and a String message.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 初始化结果的回调
 */
public interface WdInitListener {
    void onCallBack(int code, String msg);
}
