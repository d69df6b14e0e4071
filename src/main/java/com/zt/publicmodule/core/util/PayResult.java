package com.zt.publicmodule.core.util;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, text of the form "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = value(part, "resultStatus=");
			} else if (part.startsWith("result=")) {
				result = value(part, "result=");
			}
		}
	}

	/** The text between the braces after key, e.g. "9000" in "resultStatus={9000}". */
	private String value(String part, String key) {
		return part.substring(key.length() + 1, part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
