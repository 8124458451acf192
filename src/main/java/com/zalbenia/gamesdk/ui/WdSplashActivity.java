/*
 * Abstract full-screen splash screen. It builds a RelativeLayout holding a stretched ImageView,
 * picks a landscape or portrait splash drawable, and queues it in a WdSplashSequence. The sequence
 * plays on every resume and calls the subclass's onSplashStop when it ends. Subclasses supply the
 * background colour and the end action.
 */
package com.zalbenia.gamesdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.zalbenia.gamesdk.listener.WdSplashListener;
import com.zalbenia.gamesdk.utils.ResUtils;

/**
 * 闪屏界面
 * 
 */
public abstract class WdSplashActivity extends Activity {

	private RelativeLayout layout;
	private WdSplashSequence sequence = new WdSplashSequence();
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The window feature must be requested before setContentView further down; Android throws
		// if it is requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		// The layout starts invisible and is handed, together with the image, to WdImageSplash.
		layout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(imageView, imageParams);

		// res stays 0 when the orientation is neither landscape nor portrait.
		int res = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			res = ResUtils.drawable(this, "wd_ic_splash_h");
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			res = ResUtils.drawable(this, "wd_ic_splash_v");

		sequence.addSplash(new WdImageSplash(layout, imageView, res));
		setContentView(layout, rootParams);
	}

	/**
	 * 获取背景颜色
	 */
	public abstract int getBackgroundColor();

	/**
	 * 闪屏结束时回调
	 */
	public abstract void onSplashStop();

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume replays the sequence from its first splash, so onSplashStop can run again if
		// this activity comes back to the foreground.
		sequence.play(this, new WdSplashListener() {
			@Override
			public void onFinish() {
				onSplashStop();
			}
		});
	}
}
