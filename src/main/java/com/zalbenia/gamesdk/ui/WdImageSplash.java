/*
 * Image splash. play puts the given image in the layout, shows the layout, and after SPLASH_TIME
 * (1500 ms) calls the listener's onFinish. This class never hides the layout itself.
 */
package com.zalbenia.gamesdk.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalbenia.gamesdk.listener.WdSplashListener;

/**
 * 图片闪屏：显示图片，停留片刻后回调
 */
public class WdImageSplash {

	// 停留时间（毫秒）
	private static final long SPLASH_TIME = 1500;

	private RelativeLayout layout;
	private ImageView imageView;
	private int res;

	public WdImageSplash(RelativeLayout layout, ImageView imageView, int res) {
		this.layout = layout;
		this.imageView = imageView;
		this.res = res;
	}

	/**
	 * 播放闪屏
	 */
	public void play(Activity context, final WdSplashListener listener) {
		// A res of 0 skips this step, so the view keeps the image it already has.
		if (res != 0) {
			imageView.setImageResource(res);
		}
		layout.setVisibility(View.VISIBLE);
		// The task is posted to the main looper, so onFinish runs on the UI thread whatever thread
		// play is called from.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onFinish();
			}
		}, SPLASH_TIME);
	}
}
