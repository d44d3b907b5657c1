package com.ralsalor.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fallback for JNDI settings that JNDI holds no non-empty value for: the same setting under its
 * other name (the other of the prefixes "ibm.ralsalor." and "mfp."), then the Java system
 * property named like the key.
 */
public class JNDIFromPropertiesUtil {

	private static final String RALSALOR_PREFIX = "ibm.ralsalor.";
	private static final String MFP_PREFIX = "mfp.";

	/**
	 * Looks a key up in the cache and JNDI of one scope.
	 */
	public interface JNDIPropertyGetter {
		String get(String key, String contextPath, Logger logger);
	}

	private JNDIFromPropertiesUtil() {
	}

	/**
	 * @param key the name of the setting
	 * @param logger where to log the value's source; may be null
	 * @param contextPath the context path passed on to the getter
	 * @param getter looks up the setting's other name
	 * @return the value, or null if none of the names holds one
	 */
	public static String getProperty(String key, Logger logger, String contextPath, JNDIPropertyGetter getter) {
		String otherKey = null;
		if (key.startsWith(RALSALOR_PREFIX)) {
			otherKey = MFP_PREFIX + key.substring(RALSALOR_PREFIX.length());
		} else if (key.startsWith(MFP_PREFIX)) {
			otherKey = RALSALOR_PREFIX + key.substring(MFP_PREFIX.length());
		}
		if (otherKey != null) {
			String value = getter.get(otherKey, contextPath, logger);
			if (value != null && value.length() > 0) {
				if (logger != null) {
					logger.log(Level.FINE, "JNDI property " + key + " found under " + otherKey);
				}
				return value;
			}
		}
		String value = System.getProperty(key);
		if (value != null && value.length() > 0) {
			if (logger != null) {
				logger.log(Level.FINE, "JNDI property " + key + " found as system property");
			}
			return value;
		}
		return null;
	}
}
