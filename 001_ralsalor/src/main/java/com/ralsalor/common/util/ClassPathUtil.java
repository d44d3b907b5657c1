package com.ralsalor.common.util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Finds where classes were loaded from.
 */
public class ClassPathUtil {

	private ClassPathUtil() {
	}

	/**
	 * @return the path of the jar file or classes folder the class was loaded from, or null if it
	 *         came from no file
	 */
	public static String getClassPathEntry(Class<?> clazz) {
		String resourceName = clazz.getName().replace('.', '/') + ".class";
		URL url = clazz.getResource("/" + resourceName);
		if (url == null) {
			return null;
		}
		String s = url.toString();
		if (s.startsWith("jar:")) {
			int sep = s.indexOf("!/");
			if (sep < 0) {
				return null;
			}
			s = s.substring("jar:".length(), sep);
		} else if (s.endsWith(resourceName)) {
			s = s.substring(0, s.length() - resourceName.length());
		}
		if (!s.startsWith("file:")) {
			return null;
		}
		try {
			return new File(new URI(s)).getPath();
		} catch (URISyntaxException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
