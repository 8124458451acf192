/*
 * Channel account operations that SFOnlineHelper forwards to: login, logout or account switch, and
 * setting the SFOnlineLoginListener.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

/**
 * 登录、登出（切换账号）与登录监听。
 */
public interface IUserManager {
	void login(Activity activity, Object customObject);

	void logout(Activity activity, Object customObject);

	void setUserListener(Activity activity, SFOnlineLoginListener loginListener);
}
