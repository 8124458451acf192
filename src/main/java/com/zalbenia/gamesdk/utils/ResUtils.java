/*
 * Looks up resource ids by name and type in the app's own package through getIdentifier, so
 * layouts, views, strings, styles and drawables are found at runtime, not through a compiled R
 * class. A name that is not found gives 0.
 */
package com.zalbenia.gamesdk.utils;

import android.content.Context;

/**
 * 按名称取资源id（SDK 以库的形式打包，不直接引用 R）
 */
public class ResUtils {

	public static int layout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int id(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int string(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int style(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int drawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
