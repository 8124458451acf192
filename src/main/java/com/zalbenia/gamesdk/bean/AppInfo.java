package com.zalbenia.gamesdk.bean;

/**
 * 应用信息（初始化时设置）
 */
public class AppInfo {

	// 应用id
	public static String appId;
	// app的秘钥
	public static String appKey;
	// 横竖屏（setRequestedOrientation 的取值）
	public static int screenType;
}
