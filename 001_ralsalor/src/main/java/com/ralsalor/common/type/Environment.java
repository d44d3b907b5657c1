package com.ralsalor.common.type;

/**
 * The environments an application can be built for, by the names the descriptors and the
 * deployment data use.
 */
public enum Environment {

	ANDROID("android", "nativeAndroidApp"),
	IPHONE("iphone", "nativeIOSApp"),
	IPAD("ipad", null),
	BLACKBERRY("blackberry", null),
	BLACKBERRY10("blackberry10", null),
	WINDOWS_PHONE_8("windowsphone8", "nativeWindowsPhone8App"),
	WINDOWS8("windows8", "nativeWindows8App"),
	WINDOWS_PHONE_UNIVERSAL("windowsphoneuniversal", "nativeWindowsPhoneUniversalApp"),
	MOBILE_WEB_APP("mobilewebapp", null),
	AIR("air", null),
	DESKTOP_BROWSER("desktopbrowser", null),
	JAVA_ME("j2me", "nativeJ2MEApp");

	private final String name;
	private final String appDescriptorRootElementName;

	private Environment(String name, String appDescriptorRootElementName) {
		this.name = name;
		this.appDescriptorRootElementName = appDescriptorRootElementName;
	}

	/**
	 * @return the environment of that name, or null for an unknown one
	 */
	public static Environment get(String name) {
		for (Environment environment : values()) {
			if (environment.name.equals(name)) {
				return environment;
			}
		}
		return null;
	}

	/**
	 * @return the environment of a native application descriptor with that root element, or
	 *         null for any other root, such as a hybrid application's
	 */
	public static Environment getByAppDescriptorRootElementName(String rootElementName) {
		for (Environment environment : values()) {
			if (rootElementName.equals(environment.appDescriptorRootElementName)) {
				return environment;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
