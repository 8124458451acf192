// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which no registry serves.
// It is a plain view with no engine behind it: it keeps the activity in currentActivity, and
// UnitySendMessage writes each message for the game to the log (tag "Unity") in one fixed form:
//   UnitySendMessage <object> <method> <message>
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	private final Bundle mSettings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		currentActivity = (Activity) context;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	// 引擎设置（替身没有任何设置项）
	public Bundle getSettings() {
		return mSettings;
	}

	// 按键交给视图本身处理，和普通视图一样返回是否处理
	public boolean injectEvent(KeyEvent event) {
		return dispatchKeyEvent(event);
	}

	public boolean injectEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_HOVER_ENTER:
		case MotionEvent.ACTION_HOVER_MOVE:
		case MotionEvent.ACTION_HOVER_EXIT:
		case MotionEvent.ACTION_SCROLL:
		case MotionEvent.ACTION_BUTTON_PRESS:
		case MotionEvent.ACTION_BUTTON_RELEASE:
			return dispatchGenericMotionEvent(event);
		default:
			return dispatchTouchEvent(event);
		}
	}

	// 以下生命周期调用：替身没有引擎要停、要暂停或恢复
	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	// 向游戏发送消息：写入日志
	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", "UnitySendMessage " + obj + " " + method + " " + msg);
	}
}
