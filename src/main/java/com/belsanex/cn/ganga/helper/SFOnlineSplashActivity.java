/*
 * Base splash screen: it shows a full-screen view with no title bar in the subclass's color, then
 * calls onSplashStop on the main thread 1500 ms after onCreate.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 启动闪屏：全屏显示 getBackgroundColor() 的颜色，一段时间后回调 onSplashStop()。
 */
public abstract class SFOnlineSplashActivity extends Activity {

	private static final long SPLASH_TIME = 1500;// 闪屏时长，毫秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);

		// Nothing removes this callback, so it fires 1500 ms later even if the activity has
		// already finished.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		}, SPLASH_TIME);
	}

	/**
	 * 获取背景颜色
	 */
	public abstract int getBackgroundColor();

	/**
	 * 闪屏结束时回调
	 */
	public abstract void onSplashStop();
}
