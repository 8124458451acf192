/*
 * Plays queued splashes strictly one after another, then notifies a single listener.
 */
package com.zalbenia.gamesdk.ui;

import android.app.Activity;

import com.zalbenia.gamesdk.listener.WdSplashListener;

import java.util.ArrayList;
import java.util.List;

public class WdSplashSequence {

	private List<WdImageSplash> list = new ArrayList<WdImageSplash>();

	/**
	 * 添加欢迎界面
	 */
	public void addSplash(WdImageSplash splash) {
		list.add(splash);
	}

	/**
	 * 播放欢迎界面
	 */
	public void play(Activity context, WdSplashListener listener) {
		play(context, listener, 0);
	}

	private void play(final Activity context,
			final WdSplashListener listener, final int index) {
		// An empty list, or an index past the last splash, calls onFinish at once.
		if (index >= list.size()) {
			listener.onFinish();
		} else {
			// The next splash starts only when the current one calls its listener, so a splash
			// that never finishes stops the chain.
			list.get(index).play(context, new WdSplashListener() {
				@Override
				public void onFinish() {
					play(context, listener, index + 1);
				}
			});
		}
	}
}
