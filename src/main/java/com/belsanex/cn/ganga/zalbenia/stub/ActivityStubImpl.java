/*
 * Forwards host activity lifecycle events to the game SDK. onCreate initializes the SDK with the
 * configured app id and key and creates the game bar. onResume shows the bar, onPause hides it and
 * onDestroy destroys it, while the other callbacks do nothing. isAppOnForeground scans the running
 * processes for this package at foreground importance.
 */
package com.belsanex.cn.ganga.zalbenia.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.zalbenia.resource.ZalbeniaData;
import com.zalbenia.gamesdk.base.WdGameSDK;

import java.util.List;

public class ActivityStubImpl implements IActivityStub {

	private static final String TAG = "zalbenia"; // 日志标签

	@Override
	public void applicationInit(Activity context) {
	}

	@Override
	public void applicationDestroy(Activity context) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity act) {
		// A value of 0 selects landscape and any other value selects portrait, and since the int
		// field defaults to 0, a failed config load also gives landscape.
		if (ZalbeniaData.instance().screenOrientation==0) {
			WdGameSDK.getInstance().initialize(act, ZalbeniaData.instance().appid, ZalbeniaData.instance().appkey, WdGameSDK.LANDSCAPE);
		}else {
			WdGameSDK.getInstance().initialize(act, ZalbeniaData.instance().appid, ZalbeniaData.instance().appkey, WdGameSDK.PORTRAIT);
		}		
		// Created after initialize, and later resume and pause calls show and hide this bar.
		WdGameSDK.getInstance().createGameBar(act);
	}

	@Override
	public void onDestroy(Activity act) {
		WdGameSDK.getInstance().destroyGameBar();
		Log.e( TAG, "onDestroy");
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause(Activity act) {
		WdGameSDK.getInstance().hideGameBar();
		Log.e( TAG, "onPause");
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	// 判断应用程序是否在前台
	public boolean isAppOnForeground(Activity act) {
		boolean isAppOnForeground = false;
		ActivityManager activityManager = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = act.getApplicationContext().getPackageName();
		// May return null, which is treated below as not in the foreground.
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isAppOnForeground;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// Only a process named exactly after the package counts, so app processes with other
			// names are ignored.
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isAppOnForeground = true;
				break;
			}
		}
		return isAppOnForeground;
	}

	@Override
	public void onResume(Activity act) {
		WdGameSDK.getInstance().showGameBar();
		Log.e( TAG, "onResume");
	}
}
