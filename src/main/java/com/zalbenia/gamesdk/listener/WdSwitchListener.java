/*
 * A callback that passes an int result code together with a UserInfo object instead of a text
 * message.
 */
package com.zalbenia.gamesdk.listener;

import com.zalbenia.gamesdk.bean.UserInfo;

/**
 * 切换账号的结果回调
 */
public interface WdSwitchListener {

    void onCallBack(int code, UserInfo userInfo);
}
