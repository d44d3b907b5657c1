package com.ralsalor.common.type;

/**
 * A key and a value of the data shared with an application environment.
 */
public class HelixDataPair {

	private String key;
	private String value;

	public HelixDataPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
