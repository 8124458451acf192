/*
 * Sends form POSTs asynchronously through one shared OkHttpClient; the given ApiCallback delivers
 * each result on the main thread.
 */
package com.zalbenia.gamesdk.api;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/**
 * 网络请求：所有请求共用一个 OkHttpClient，异步执行
 */
public class ApiHttpClient {

	private static final OkHttpClient mOkHttpClient = new OkHttpClient();

	/**
	 * 异步 POST 请求，结果在主线程回调
	 */
	public static void asyncPostRequest(String url, RequestBody body, ApiCallback callback) {
		Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();
		// Queues the request and returns at once.
		mOkHttpClient.newCall(request).enqueue(callback);
	}
}
