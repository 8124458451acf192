package com.belsanex.cn.ganga.helper;

/**
 * 初始化结果：status 为 "success" 或 "fail"。
 */
public interface SFOnlineInitListener {
	void onResponse(String status, String desc);
}
