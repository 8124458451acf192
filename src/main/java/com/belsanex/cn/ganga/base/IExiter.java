/*
 * A channel's exit dialog, which reports its outcome to the given SFOnlineExitListener.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/**
 * 渠道的退出框。
 */
public interface IExiter {
	void exit(Activity activity, SFOnlineExitListener exitListener);
}
