/*
 * Debug logging helper; every message goes under the WdGameSDK tag.
 */
package com.zalbenia.gamesdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "WdGameSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
