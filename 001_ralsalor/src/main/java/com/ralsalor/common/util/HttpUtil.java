package com.ralsalor.common.util;

import java.nio.charset.StandardCharsets;

/**
 * HTTP helpers.
 */
public class HttpUtil {

	/**
	 * @return whether the bytes, read as text, are an http:// or https:// URL
	 */
	public static boolean isHTTPUrl(byte[] bytes) {
		if (bytes == null) {
			return false;
		}
		String text = new String(bytes, StandardCharsets.UTF_8).trim();
		return text.regionMatches(true, 0, "http://", 0, 7) || text.regionMatches(true, 0, "https://", 0, 8);
	}
}
