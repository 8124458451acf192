/*
 * Reads the whole body of an OkHttp response as text and turns it into an instance of the class
 * given at construction through JsonUtils.fromJson, printing read or parse failures and returning
 * null for them.
 */
package com.zalbenia.gamesdk.api;

import com.squareup.okhttp.Response;
import com.zalbenia.gamesdk.utils.JsonUtils;

import java.io.IOException;

import org.json.JSONException;

public class JsonParser<T> implements Parser<T> {

	private Class<T> mClass = null;

	public JsonParser(Class<T> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("Class can't be null");
		}
		this.mClass = clazz;
	}

	@Override
	public T parse(Response response) {
		T t = null;
		try {
			String json = response.body().string();
			try {
				t = JsonUtils.fromJson(json, mClass);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return t;
	}

}
