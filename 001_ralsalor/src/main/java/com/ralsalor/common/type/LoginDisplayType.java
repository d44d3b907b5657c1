package com.ralsalor.common.type;

/**
 * How the login form of an application environment is shown, by the names the deployment data
 * uses.
 */
public enum LoginDisplayType {

	EMBEDDED("embedded"),
	POPUP("popup");

	private final String name;

	private LoginDisplayType(String name) {
		this.name = name;
	}

	/**
	 * @return the login display type of that name, or null for an unknown one
	 */
	public static LoginDisplayType get(String name) {
		for (LoginDisplayType type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
