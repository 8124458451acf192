/*
 * Signs the content's UTF-8 bytes with SHA1WithRSA, using a base64 PKCS#8 RSA private key, and
 * returns the signature as single-line base64. Any failure, such as bad base64, a bad key or a
 * failed algorithm lookup, is printed and returns an empty string, so callers must check for ""
 * because nothing is thrown.
 */
package com.zalbenia.gamesdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用 PKCS8 格式（base64）的私钥对内容做 SHA1WithRSA 签名，返回 base64 的签名；
	 * 私钥不可用时返回空字符串
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();
			// NO_WRAP keeps the signature on one line, with no newlines in the value.
			return Base64.encodeToString(signed, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
