package com.ralsalor.common.util;

import java.nio.charset.Charset;
import java.util.BitSet;

/**
 * Percent-encoding of URI parts: each byte of the text in the given charset that the part may not
 * hold as it is becomes %XX.
 */
public class URLEncUtils {

	private static final BitSet UNRESERVED = new BitSet(128);
	private static final BitSet PATH_SAFE = new BitSet(128);
	private static final BitSet URIC = new BitSet(128);
	static {
		for (char c = 'a'; c <= 'z'; c++) {
			UNRESERVED.set(c);
			UNRESERVED.set(Character.toUpperCase(c));
		}
		for (char c = '0'; c <= '9'; c++) {
			UNRESERVED.set(c);
		}
		for (char c : "-._~".toCharArray()) {
			UNRESERVED.set(c);
		}
		PATH_SAFE.or(UNRESERVED);
		URIC.or(UNRESERVED);
		// sub-delims
		for (char c : "!$&'()*+,;=".toCharArray()) {
			PATH_SAFE.set(c);
			URIC.set(c);
		}
		for (char c : ":@/".toCharArray()) {
			PATH_SAFE.set(c);
		}
		// gen-delims
		for (char c : ":/?#[]@".toCharArray()) {
			URIC.set(c);
		}
	}

	private URLEncUtils() {
	}

	/**
	 * Encodes a URI path; unreserved characters, sub-delims, ':', '@' and '/' are kept.
	 */
	public static String encPath(String content, Charset charset) {
		return encode(content, charset, PATH_SAFE);
	}

	/**
	 * Encodes a URI query; unreserved and reserved characters are kept.
	 */
	public static String encUric(String content, Charset charset) {
		return encode(content, charset, URIC);
	}

	private static String encode(String content, Charset charset, BitSet safe) {
		if (content == null) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		for (byte b : content.getBytes(charset)) {
			int c = b & 0xff;
			if (safe.get(c)) {
				buf.append((char) c);
			} else {
				buf.append('%');
				buf.append(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
				buf.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			}
		}
		return buf.toString();
	}
}
