/*
 * Public entry point for games. Each instance method passes its arguments unchanged to the
 * WdSDKControl singleton. The exceptions are getUid and getSessionId, which read stored values
 * from PreferencesUtils, and setAutoLogin, which writes one there. initialize is static, so it is
 * reached without getInstance.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;

import com.zalbenia.gamesdk.bean.OAuthInfo;
import com.zalbenia.gamesdk.bean.PayInfo;
import com.zalbenia.gamesdk.listener.WdBindingListener;
import com.zalbenia.gamesdk.listener.WdExitListener;
import com.zalbenia.gamesdk.listener.WdLoginListener;
import com.zalbenia.gamesdk.listener.WdLogoutListener;
import com.zalbenia.gamesdk.listener.WdPayListener;
import com.zalbenia.gamesdk.listener.WdSwitchListener;
import com.zalbenia.gamesdk.utils.PreferencesUtils;

public class WdGameSDK {

	/**
	 * Values for the screenOrientation argument of initialize.
	 */
	public static final int LANDSCAPE = 0X00000000;
	public static final int PORTRAIT = 0X00000001;
	public static final int ORIENTATION_AUTO = 0X00000002;
	
	/**
	 * Public and created lazily by getInstance with no locking; the instance holds no state of its
	 * own, since every call goes to WdSDKControl or PreferencesUtils.
	 */
	public static WdGameSDK mZalbeNiaSDK = null;

	public static WdGameSDK getInstance() {
		if (mZalbeNiaSDK == null) {
			mZalbeNiaSDK = new WdGameSDK();
		}
		return mZalbeNiaSDK;
	}

	/**
	 * 初始化
	 */
	public static void initialize(Activity activity, String appId,
			String appKey, int screenOrientation) {
		// Static, unlike the other calls, and passes all four arguments through unchanged.
		WdSDKControl.getInstance().initialize(activity, appId, appKey,
				screenOrientation);
	}
	
	/**
	 * 登录
	 */
	public void login(Activity activity, WdLoginListener callback) {
		WdSDKControl.getInstance().login(activity, callback);
	}

	/**
	 * 设置是否在登录之后直接进入游戏
	 *
	 */
	private void setAutoLogin(boolean isAutoLogin) {
		// Writes the flag straight to preferences without going through WdSDKControl; being
		// private, games cannot call it.
		PreferencesUtils.setAutoLogin(isAutoLogin);
	}

	/**
	 * 支付
	 */
	public void payment(Activity activity, PayInfo payInfo, WdPayListener callback) {
		WdSDKControl.getInstance().payment(activity, payInfo, callback);
	}

	/**
	 * 创建浮标
	 */
	public void createGameBar(Activity activity) {
		WdSDKControl.getInstance().createFloatButton(activity);
	}

	/**
	 * 显示浮标
	 */
	public void showGameBar() {
		WdSDKControl.getInstance().showFloatButton();
	}

	/**
	 * 隐藏浮标
	 */
	public void hideGameBar() {
		// Hiding maps to closeFloatButton, which is separate from the destroyFloatButton that
		// destroyGameBar uses.
		WdSDKControl.getInstance().closeFloatButton();
	}
	

	/**
	 * 销毁浮标
	 */
	public void destroyGameBar() {
		WdSDKControl.getInstance().destroyFloatButton();
	}

	/**
	 * 是否已经登录
	 */
	public boolean isLogined() {
		return WdSDKControl.getInstance().isLogined();
	}
	
	/**
	 * 第三方授权登录
	 */
	public void oauthLogin(Activity activity, String accessToken, String openId, String unionid, OAuthInfo type) {
		WdSDKControl.getInstance().oauthLogin(activity, accessToken, openId, unionid, type);
	}
	
	/*
	 * 绑定
	 */
	public void binding(Activity activity, int source,
			WdBindingListener callback) {
		WdSDKControl.getInstance().binding(activity, source, callback);
	}

	/**
	 * 切换账号
	 */
	public void switchAccount(Activity activity, WdSwitchListener switchListener) {
		WdSDKControl.getInstance().switchAccount(activity, switchListener);
	}

	/**
	 * 注销
	 */
	public void logout(Activity activity, WdLogoutListener callback) {
		WdSDKControl.getInstance().logout(activity, callback);
	}

	/**
	 * 退出
	 */
	public void exit(Activity activity, WdExitListener callback) {
		WdSDKControl.getInstance().exit(activity, callback);
	}

	/**
	 * 获取用户ID
	 */
	public String getUid() {
		// Reads the stored value from PreferencesUtils each time rather than asking WdSDKControl.
		return PreferencesUtils.getUserId();
	}

	/**
	 * 获取sessionID
	 */
	public String getSessionId() {
		return PreferencesUtils.getSessionId();
	}

	/**
	 * 数据上报
	 */
	public void uploadGameInfo(String serverid) {
		WdSDKControl.getInstance().uploadGameInfo(serverid);
	}
}
