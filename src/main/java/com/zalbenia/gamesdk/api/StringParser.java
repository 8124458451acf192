/*
 * Reads the whole response body as a string; a read failure is printed and returns null, so
 * callers must handle a null result.
 */
package com.zalbenia.gamesdk.api;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 将response中的内容解析为字符串
 */
public class StringParser implements Parser<String> {

	@Override
	public String parse(Response response) {
		String result = null;
		try {
			result = response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
