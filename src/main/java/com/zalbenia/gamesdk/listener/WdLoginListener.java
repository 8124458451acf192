/*
 * A callback that passes an int result code together with a UserInfo object instead of a text
 * message.
 */
package com.zalbenia.gamesdk.listener;

import com.zalbenia.gamesdk.bean.UserInfo;

/**
 * 登录结果的回调
 */
public interface WdLoginListener {
    void onCallBack(int code, UserInfo userInfo);
}
