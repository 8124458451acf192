/*
 * Reads big-endian integers and length-prefixed UTF-8 strings from a byte array through one cursor
 * that each read advances, so calls must follow the data's layout.
 */
package com.belsanex.cn.ganga.base;

import java.nio.charset.Charset;

/**
 * 顺序读取字节数组：大端 int，以及带长度前缀的 UTF-8 字符串。
 */
public class IPR {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final byte[] data;
	private int pos;

	public IPR(byte[] data) {
		this.data = data;
	}

	public int readI32() {
		return (int) readUnsigned(4);
	}

	/**
	 * 先读 lengthBytes 个字节的大端长度，再读该长度的 UTF-8 字节。
	 */
	public String readUTF8AsStringWithLength(int lengthBytes) {
		int len = (int) readUnsigned(lengthBytes);
		String s = new String(data, pos, len, UTF8);
		pos += len;
		return s;
	}

	private long readUnsigned(int n) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			// The mask keeps sign bits out, so bytes 01 02 read as 258.
			v = (v << 8) | (data[pos++] & 0xff);
		}
		return v;
	}
}
