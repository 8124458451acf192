/*
 * Handles login and account switching through the SDK and reports results to one listener
 * registered with setUserListener. On success, login turns the SDK user into an SFOnlineUser
 * through ISFOnlineUserHoloder and shows the game bar, while a cancel is reported as a failure.
 * logout hides the bar and runs the SDK account switch. The switch reports a login on success or
 * cancel and a failure otherwise. The listener is static, so every instance shares it and the
 * latest registration wins.
 */
package com.belsanex.cn.ganga.zalbenia.stub;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.base.WdResultCode;
import com.zalbenia.gamesdk.bean.UserInfo;
import com.zalbenia.gamesdk.listener.WdLoginListener;
import com.zalbenia.gamesdk.listener.WdSwitchListener;

public class UserManagerImpl implements IUserManager, SFOnlineLoginListener {
	private static SFOnlineLoginListener loginListener;
	private static final String TAG = "zalbenia"; // 日志标签

	@Override
	public void login(final Activity activity, final Object customObject) {
		WdGameSDK.getInstance().login(activity, new WdLoginListener() {
			@Override
			public void onCallBack(int code, UserInfo data) {
				// Codes other than success and cancel produce no callback at all.
				if (code == WdResultCode.LOGIN_SUCCESS) {
					Log.e(TAG, "登录成功");					
					String uid = data.getUid();
					String userName = data.getUname();
					String sessionid = data.getSessionid();
					SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity, uid, userName, sessionid);					
					onLoginSuccess(user, customObject);
					WdGameSDK.getInstance().showGameBar();
				} else if (code == WdResultCode.LOGIN_CANCEL) {
					Log.e(TAG, "登录取消");
					onLoginFailed("Login cancel", customObject);
				}
			}
		});
	}

	@Override
	public void logout(final Activity activity, final Object customObject) {
		Log.e(TAG, "logout");
		WdGameSDK.getInstance().hideGameBar();
		
		WdGameSDK.getInstance().switchAccount(activity, new WdSwitchListener() {
			
			@Override
			public void onCallBack(int code, UserInfo data) {
				if (code == WdResultCode.SWITCH_SUCCESS) {
					Log.e(TAG, "切换成功");
					String uid = data.getUid();
					String userName = data.getUname();
					String sessionid = data.getSessionid();
					SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity, uid, userName, sessionid);					
					onLoginSuccess(user, customObject);
				} else if (code == WdResultCode.SWITCH_CANCEL) {
					Log.e(TAG, "切换取消");
					String uid = data.getUid();
					String userName = data.getUname();
					String sessionid = data.getSessionid();
					SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity, uid, userName, sessionid);					
					onLoginSuccess(user, customObject);
				} else {
					onLoginFailed(" logout failed", customObject);
					Log.e(TAG, "切换失败");
				}
			}
		});
		
		
	}

	@Override
	public void setUserListener(final Activity activity, SFOnlineLoginListener loginLis) {
		// Results delivered before this call are dropped.
		loginListener = loginLis;
	}

	/**
	 * Each forwarding method does nothing while no listener is set.
	 */
	@Override
	public void onLogout(Object customParams) {
		if (loginListener != null)
			loginListener.onLogout(customParams);
	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object customParams) {
		if (loginListener != null)
			loginListener.onLoginSuccess(user, customParams);
	}

	@Override
	public void onLoginFailed(String failedReason, Object customParams) {
		if (loginListener != null)
			loginListener.onLoginFailed(failedReason, customParams);
	}

}
