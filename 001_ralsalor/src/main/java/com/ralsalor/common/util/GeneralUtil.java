package com.ralsalor.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * General helpers: this machine's address, wrapper types and zip contents.
 */
public class GeneralUtil {

	private static final Set<Class<?>> WRAPPER_TYPES = new HashSet<Class<?>>(Arrays.<Class<?>> asList(String.class, Boolean.class,
			Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class));

	/**
	 * @return whether the class is String or a boxed primitive
	 */
	public static boolean isWrapperType(Class<?> clazz) {
		return WRAPPER_TYPES.contains(clazz);
	}
}
