/*
 * PreferencesUtils.getDeviceId returns what setDeviceId saved, so it must run before requests that
 * read the id, such as the login form's device_id and sign.
 */
package com.zalbenia.gamesdk.bean;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalbenia.gamesdk.utils.PreferencesUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * 保存设备号：已保存的沿用；否则取 ANDROID_ID，取不到时生成随机 UUID
	 */
	public static void setDeviceId(Activity activity) {
		String deviceId = PreferencesUtils.getDeviceId();
		// Returning early keeps the id stable across launches once it is saved.
		if (!TextUtils.isEmpty(deviceId)) {
			return;
		}
		deviceId = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
		}
		PreferencesUtils.setDeviceId(deviceId);
	}
}
