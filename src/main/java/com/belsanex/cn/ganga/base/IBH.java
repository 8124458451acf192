/*
 * decodeXorVB1 never returns and throws UnsupportedOperationException for every input, so each
 * caller has to catch it.
 */
package com.belsanex.cn.ganga.base;

public class IBH {

	/**
	 * 渠道配置是隐藏的数据：这里不解码，一律拒绝，ZalbeniaData.instance() 由自己的 catch 保留默认值。
	 */
	public static byte[] decodeXorVB1(byte[] data, int key) {
		throw new UnsupportedOperationException("decodeXorVB1: the channel config is not decoded");
	}
}
