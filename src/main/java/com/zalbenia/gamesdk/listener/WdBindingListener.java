/*
 * A callback that passes an int result code and a String message; PersonCenterFragment compares
 * the code with WdResultCode.BINDING_SUCCESS.
 */
package com.zalbenia.gamesdk.listener;

/**
 * 绑定手机的结果回调
 */
public interface WdBindingListener {

    void onCallBack(int code, String msg);
}
