/*
 * Constants read by ZalbeniaData: the bundled config resource name, stored as character codes, and
 * the magic number that the decoded config must start with.
 */
package com.belsanex.cn.ganga.zalbenia.resource;

public class Resource {
	/**
	 * Turned into the config file's resource name by ZalbeniaData.loadLocalResource.
	 */
	public final static byte[] ZY_COMMON_LOCAL_CONFIG = { 111, 110, 108, 105, 110, 101, 95, 97, 110, 100, 114, 111, 105, 100, 95, 99, 111, 109, 109, 111, 110, 95, 119, 101, 101, 100, 111, 110, 103, 46, 100, 97, 116, 97 };
	public final static byte[] cdata = { 99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46, 103, 97, 110, 103, 97, 46, 119, 101, 101, 100, 111, 110, 103, 46, 115, 116, 117, 98, 46, 65, 100, 97, 112, 116, 101, 114, 70, 97, 99, 116, 111, 114, 121 };
	/**
	 * Compared with the first 32-bit integer of the decoded config in ZalbeniaData.instance, and a
	 * mismatch stops parsing.
	 */
	public final static int ONLIE_CF_MAGIC = -1995896575;

}
