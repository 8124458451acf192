/*
 * Base gives the prefix for resource paths, the classpath root.
 */
package com.belsanex.cn.ganga.base;

public class IR {

	/**
	 * 资源路径前缀（类路径根目录）。
	 */
	public static String Base() {
		return "/";
	}
}
