// Stand-in for the JD pay signing helper (wangyin.app.server.util.SignUtil), which no registry serves.
// It does the real work: signString builds the canonical string of a bean's fields
// ("name=value" joined by "&", sorted by name, leaving out the listed names and empty values), and
// sign makes an RSA signature (SHA1withRSA) of the bytes with a Base64 PKCS#8 private key.
package wangyin.app.server.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class SignUtil {

	public static String signString(Object object, List<String> unSignedKeyList) throws IllegalAccessException {
		List<String> pairs = new ArrayList<String>();
		for (Field field : object.getClass().getDeclaredFields()) {
			String name = field.getName();
			if (field.isSynthetic() || unSignedKeyList.contains(name)) {
				continue;
			}
			field.setAccessible(true);
			Object value = Modifier.isStatic(field.getModifiers()) ? field.get(null) : field.get(object);
			if (value == null || String.valueOf(value).length() == 0) {
				continue;
			}
			pairs.add(name + "=" + value);
		}
		Collections.sort(pairs);
		StringBuilder sb = new StringBuilder();
		for (String pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(pair);
		}
		return sb.toString();
	}

	public static byte[] sign(byte[] source, String privateKey) throws Exception {
		byte[] keyBytes = Base64.getMimeDecoder().decode(privateKey);
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(source);
		return signature.sign();
	}
}
