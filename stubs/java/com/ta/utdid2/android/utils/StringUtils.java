// Stand-in for com.ta.utdid2.android.utils.StringUtils (a helper bundled with the Alipay client),
// which no registry serves. Only the member the project calls.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
