/*
 * Reads the app's package name and the agentid, corpsid and placeid values from the application
 * meta-data in the manifest. Each read fetches ApplicationInfo with GET_META_DATA again. Values go
 * through String.valueOf, so a numeric meta-data value of 12 comes back as "12". A missing key,
 * missing meta-data or failed lookup gives "".
 */
package com.zalbenia.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 系统信息：包名、渠道参数（AndroidManifest 中 application 的 meta-data）
 */
public class SystemUtils {

	// meta-data 名称，与下单参数同名
	private static final String META_AGENT_ID = "agentid";
	private static final String META_CORPS_ID = "corpsid";
	private static final String META_PLACE_ID = "placeid";

	public static String getAppPackage(Context context) {
		return context.getPackageName();
	}

	public static String getAgentId(Context context) {
		return getMetaData(context, META_AGENT_ID);
	}

	public static String getCorpsId(Context context) {
		return getMetaData(context, META_CORPS_ID);
	}

	public static String getPlaceId(Context context) {
		return getMetaData(context, META_PLACE_ID);
	}

	/**
	 * 读取 meta-data，没有时返回空字符串
	 */
	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Checks the key first, so a missing entry gives "" rather than String.valueOf's
			// "null".
			if (metaData != null && metaData.get(name) != null) {
				return String.valueOf(metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
