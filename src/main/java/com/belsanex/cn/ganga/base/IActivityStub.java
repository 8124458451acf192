/*
 * Receives the game activity's lifecycle events so a channel can act on each; SFOnlineHelper
 * forwards onCreate, onPause, onResume, onStop, onRestart and onDestroy here.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏 Activity 的生命周期转给渠道。
 */
public interface IActivityStub {
	void applicationInit(Activity context);

	void applicationDestroy(Activity context);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onStop(Activity activity);

	void onResume(Activity activity);
}
