package com.dorrevik.util;

import android.util.Base64;

/**
 * Byte helpers.
 */
public final class ByteUtils {

	private ByteUtils() {
	}

	/** The bytes of Base64 text, such as a captcha image sent by the server. */
	public static byte[] decode(String base64) {
		// DEFAULT accepts line breaks in the text. Malformed Base64 throws
		// IllegalArgumentException.
		return Base64.decode(base64, Base64.DEFAULT);
	}
}
