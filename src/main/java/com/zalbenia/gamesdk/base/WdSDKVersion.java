/*
 * Fixed version code, name and type constants for the SDK.
 */
package com.zalbenia.gamesdk.base;

/**
 * 游戏SDK 版本信息
 */
public class WdSDKVersion {
	/** code */
	public static final int SDK_VERSION_CODE = 3;
	/** name */
	public static final String SDK_VERSION_NAME = "3.0";

	public static final String SDK_TYPE = "DEMO_GAME_SDK";
}
