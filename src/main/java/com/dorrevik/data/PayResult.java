package com.dorrevik.data;

/**
 * The Alipay SDK's answer to a payment, read from its text form
 * {@code resultStatus={9000};memo={...};result={...}}: "9000" paid, "8000" being confirmed, other
 * values not paid.
 */
public class PayResult {
	public String resultStatus;

	public PayResult(String rawResult) {
		// With null input or no "resultStatus={" in the text, resultStatus stays null.
		if (rawResult == null) {
			return;
		}
		String key = "resultStatus={";
		int start = rawResult.indexOf(key);
		if (start < 0) {
			return;
		}
		start += key.length();
		int end = rawResult.indexOf('}', start);
		// Without a closing brace the rest of the text is taken. For example,
		// "resultStatus={9000};memo={}" gives "9000".
		resultStatus = end < 0 ? rawResult.substring(start) : rawResult.substring(start, end);
	}
}
