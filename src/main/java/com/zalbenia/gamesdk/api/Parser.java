package com.zalbenia.gamesdk.api;

import com.squareup.okhttp.Response;

/**
 * 约定解析接口，具体的扩展实现由各子类来实现。
 */
public interface Parser<T> {

	/**
	 * 将response中的流解析为特定的对象
	 */
	T parse(Response response);
}
