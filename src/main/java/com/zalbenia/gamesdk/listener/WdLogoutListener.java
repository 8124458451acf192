/*
 * A single-method callback that delivers an int result code and a String message.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 注销退出的结果回调
 */
public interface WdLogoutListener {

    void onCallBack(int code, String msg);
}
