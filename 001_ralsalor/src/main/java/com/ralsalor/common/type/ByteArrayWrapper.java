package com.ralsalor.common.type;

/**
 * Holds a byte array, which may be null.
 */
public class ByteArrayWrapper {

	private final byte[] bytes;

	public ByteArrayWrapper(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
