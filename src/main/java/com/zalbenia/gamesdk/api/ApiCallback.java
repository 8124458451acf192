/*
 * Adapts OkHttp's callback to result methods that run on the main thread: the response is parsed
 * on OkHttp's thread, then onSuccess or the one-argument onFailure is posted through a main-looper
 * Handler. An exception thrown by onSuccess is logged, not rethrown.
 */
package com.zalbenia.gamesdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 网络请求回调：在网络线程用解析器解析返回内容，再在主线程回调 onSuccess / onFailure
 */
public abstract class ApiCallback<T> implements Callback {

	private static final String TAG = "ApiCallback";

	private Parser<T> mParser;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ApiCallback(Parser<T> parser) {
		this.mParser = parser;
	}

	@Override
	public void onFailure(Request request, final IOException e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Resolves to the one-argument abstract overload, so the Request is not passed on.
				onFailure(e);
			}
		});
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// Parsing runs here, on OkHttp's thread; if the parser throws, onSuccess is never posted.
		final T t = mParser.parse(response);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					onSuccess(t);
				} catch (Exception e) {
					Log.e(TAG, "onSuccess", e);
				}
			}
		});
	}

	/**
	 * 请求成功（主线程）
	 */
	public abstract void onSuccess(T t) throws Exception;

	/**
	 * 请求失败（主线程）
	 */
	public abstract void onFailure(IOException e);
}
