package com.ralsalor.common.lang;

/**
 * A dotted version such as 6.2.0, compared part by part as numbers, so 6.1.9 &lt; 6.2.0 &lt;
 * 6.10. A missing part counts as 0, and of each part only its leading digits count.
 */
public class Version {

	private final String version;
	private final long[] parts;

	public Version(String version) {
		this.version = version;
		String[] texts = version.trim().split("\\.");
		parts = new long[texts.length];
		for (int i = 0; i < texts.length; i++) {
			String digits = texts[i].replaceFirst("^(\\d*).*$", "$1");
			parts[i] = digits.isEmpty() ? 0 : Long.parseLong(digits);
		}
	}

	public boolean isSmallerThan(Version other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			long mine = i < parts.length ? parts[i] : 0;
			long theirs = i < other.parts.length ? other.parts[i] : 0;
			if (mine != theirs) {
				return mine < theirs;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return version;
	}
}
