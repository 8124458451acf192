/*
 * Growable byte buffer: write appends bytes, and toByteArray copies out only the bytes written so
 * far.
 */
package com.belsanex.cn.ganga.base;

import java.util.Arrays;

/**
 * 可增长的字节缓冲。
 */
public class IPW {
	private byte[] buf = new byte[1024];
	private int count;

	public void write(byte[] b, int off, int len) {
		if (count + len > buf.length) {
			// Doubles, or grows to the exact size when doubling is too small: with 1000 bytes
			// used, adding 3000 grows it to 4000, not 2048.
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, count + len));
		}
		System.arraycopy(b, off, buf, count, len);
		count += len;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, count);
	}
}
