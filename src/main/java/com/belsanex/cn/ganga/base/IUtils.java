/*
 * Reads string meta-data from the application element of this app's own manifest.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class IUtils {

	/**
	 * 读取 AndroidManifest.xml 中 application 下的 meta-data。
	 */
	public static String getMetaDataString(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// An app that declares no meta-data gets a null bundle here.
			if (metaData == null)
				return null;
			return metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives null, just as a missing key or a non-string value does.
			return null;
		}
	}
}
