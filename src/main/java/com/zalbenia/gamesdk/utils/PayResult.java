/*
 * Parses the key={value} pairs joined by semicolons and keeps only resultStatus and result. memo
 * and any other keys are dropped, and empty input leaves both fields null.
 */
package com.zalbenia.gamesdk.utils;

import android.text.TextUtils;

/**
 * 支付宝支付结果，格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Splitting on "};" removes every closing brace except the last. For
		// "resultStatus={9000};memo={};result={ok}" the parts are "resultStatus={9000", "memo={"
		// and "result={ok}".
		String[] resultParams = rawResult.split("\\};");
		for (String resultParam : resultParams) {
			int index = resultParam.indexOf("={");
			if (index == -1) {
				continue;
			}
			String key = resultParam.substring(0, index);
			String value = resultParam.substring(index + 2);
			// Only the final part still ends in "}", so this strips it; "result={ok}" gives "ok".
			if (value.endsWith("}")) {
				value = value.substring(0, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	/**
	 * 支付状态码：9000 成功，8000 处理中，其他失败或取消
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 本次操作返回的结果数据
	 */
	public String getResult() {
		return result;
	}
}
