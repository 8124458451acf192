package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {
	/**
	 * 渠道退出框的结果，isExit 为 true 时退出游戏。
	 */
	void onSDKExit(boolean isExit);

	/**
	 * 渠道没有退出框，由游戏自己弹出。
	 */
	void onNoExiterProvide();
}
