package com.dorrevik.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public final class Md5Util {

	private Md5Util() {
	}

	/** The MD5 of the text's UTF-8 bytes; null for null text. */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Every Java platform must support MD5 and UTF-8, so the null from the catch is not
			// expected in practice.
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** The MD5 of the file's bytes; null when it can't be read. */
	public static String getFileMd5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// Read in 8 KB chunks, so the file never has to fit in memory.
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			return toHex(digest.digest());
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte becomes two digits, high half first. The & 0xf drops the sign that >>
			// carries for negative bytes, so (byte) 0xAB gives "ab", not a minus sign.
			builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return builder.toString();
	}
}
