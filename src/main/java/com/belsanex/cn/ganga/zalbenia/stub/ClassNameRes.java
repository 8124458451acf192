/*
 * Holds, as character codes, the resource name that MySplashActivity looks up to find its next
 * activity.
 */
package com.belsanex.cn.ganga.zalbenia.stub;

public class ClassNameRes {
	public final static byte[] STRING_ACTIVITY_CLASS_NAME = { 119, 100, 95, 99, 108, 97, 115, 115, 95, 110, 97, 109, 101 };
	public final static String STRING_RES_TYPE = "string";
}
