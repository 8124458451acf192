/*
 * Keeps one shared instance that starts FloatButtonService, binds to it, then shows or hides the
 * floating button through the bound service. Binding finishes asynchronously, so show and hide
 * calls made before onServiceConnected do nothing. destroy() unbinds, stops the service and clears
 * the shared instance, so the next getInstance starts and binds again.
 */
package com.zalbenia.gamesdk.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalbenia.gamesdk.service.FloatButtonService;
import com.zalbenia.gamesdk.utils.L;

/*
 * 启动/关闭 悬浮框
 */
public class WdFloatCenter {

	private static WdFloatCenter floatCenter;
	Activity activity;

	private WdFloatCenter(Activity activity) {
		this.activity = activity;

		Intent floatIntent = new Intent(this.activity,
				FloatButtonService.class);
		this.activity.startService(floatIntent);
		this.activity.bindService(floatIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * The activity argument is used only on the first call; later calls return the instance bound
	 * to the first activity.
	 */
	public static WdFloatCenter getInstance(Activity activity) {
		if (floatCenter == null) {
			floatCenter = new WdFloatCenter(activity);
		}

		return floatCenter;
	}

	FloatButtonService mFloatViewService;
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder iBinder) {
			mFloatViewService = ((FloatButtonService.FloatViewServiceBinder) iBinder)
					.getService();

			L.d(String.valueOf(mFloatViewService == null));
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			L.d("onServiceDisconnected");
			mFloatViewService = null;
		}
	};

	/**
	 * 悬浮框显示
	 */
	public void showFloatingView() {
		if (mFloatViewService != null) {
			mFloatViewService.showFloat();
		}
	}

	/**
	 * 悬浮框隐藏
	 */
	public void hideFloatingView() {
		if (mFloatViewService != null) {
			mFloatViewService.hideFloat();
		}
	}

	/**
	 * 销毁悬浮框
	 */
	public void destroy() {
		// If unbindService throws, the exception is swallowed and floatCenter stays set, so
		// getInstance keeps returning this unbound instance.
		try {
			activity.unbindService(mServiceConnection);
			activity.stopService(new Intent(activity, FloatButtonService.class));
			floatCenter = null;
		} catch (Exception e) {
		}
	}
}
