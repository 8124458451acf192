/*
 * Delegates exiting to the SDK's exit flow. Only when the SDK reports EXIT_SUCCESS is the game's
 * listener told to exit, through onSDKExit(true), and any other code produces no callback.
 */
package com.belsanex.cn.ganga.zalbenia.stub;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.base.WdResultCode;
import com.zalbenia.gamesdk.listener.WdExitListener;

public class ExiterImpl implements IExiter {
	protected static final String TAG = "zalbenia"; // 日志标签

	@Override
	public void exit(final Activity activity, final SFOnlineExitListener exitListener) {
		Log.e( TAG, "exit");
		WdGameSDK.getInstance().exit(activity, new WdExitListener() {			
			@Override
			public void onCallBack(int code, String data) {
				if (code == WdResultCode.EXIT_SUCCESS) {
					// A null listener is allowed, and the exit then goes unreported.
					if (exitListener != null) {
						Log.e( TAG, "onCallBack:exit");
						exitListener.onSDKExit(true);
					}
				}
			}
		});
	}
}
