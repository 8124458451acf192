/*
 * Parses JSON into an object of the given class with fastjson. fastjson's parse errors are
 * rethrown as the checked org.json JSONException.
 */
package com.zalbenia.gamesdk.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

/**
 * JSON 工具（fastjson）
 */
public class JsonUtils {

	/**
	 * 将 json 字符串解析为指定类型的对象
	 */
	public static <T> T fromJson(String json, Class<T> clazz) throws JSONException {
		try {
			return JSON.parseObject(json, clazz);
		} catch (com.alibaba.fastjson.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
