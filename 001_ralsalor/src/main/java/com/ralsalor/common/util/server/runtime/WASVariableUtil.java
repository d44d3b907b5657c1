/*
 * Resolves the WebSphere variables USER_INSTALL_ROOT, WAS_SERVER_NAME and WAS_CELL_NAME, and
 * expands them inside ${...} placeholders. The profile root is found by walking up from this
 * class's class path entry to the enclosing .ear under installedApps. Cell and server names come
 * from the runtime's ServerName class, which is loaded by reflection so that outside WebSphere the
 * lookup just yields null. Each lookup returns null instead of throwing when the layout or the
 * name does not match.
 */
package com.ralsalor.common.util.server.runtime;

import com.ralsalor.common.util.ClassPathUtil;

import java.io.File;
import java.lang.reflect.Method;

public class WASVariableUtil {
	
	private WASVariableUtil() {
		// cannot be instantiated
	}

	/**
	 * Example: an entry /opt/prof/installedApps/c1/app.ear/lib/x.jar climbs to app.ear, then to
	 * c1, then to installedApps, and returns /opt/prof.
	 */
	private static File getProfileDirectory() {
		String classPathEntry = ClassPathUtil.getClassPathEntry(WASVariableUtil.class);
		if(classPathEntry == null) {
			return null;
		}
		File ancestor = new File(classPathEntry);
		while (!ancestor.getName().endsWith(".ear")) {
			File parent = ancestor.getParentFile();
			if(parent == null) {
				return null;
			}
			if(parent.equals(ancestor)) {
				return null;
			}
			ancestor = parent;
		}
		
		ancestor = ancestor.getParentFile();
		if(ancestor == null) {
			return null;
		}
		ancestor = ancestor.getParentFile();
		if(ancestor == null) {
			return null;
		}
		if (!ancestor.getName().equals("installedApps")) {
			return null;
		}
		return ancestor.getParentFile();
	}
	
	private static String getServerFullName() {
		try {
			Class serverNameClass = Class.forName("com.ibm.websphere.runtime.ServerName");
			Method getFullNameMethod = serverNameClass.getMethod("getFullName");
			String result = (String) getFullNameMethod.invoke(null);
			if(result == null) {			
				return null;
			}		
			// The full name must hold exactly two backslashes, as in a\b\c, or null is returned;
			// that guarantees getCellName gets a and getServerName gets c.
			int firstBackslash = result.indexOf('\\');
			if(firstBackslash < 0) {
				return null;
			}
			int secondBackslash = result.indexOf('\\', firstBackslash+1);
			if(secondBackslash < 0) {
				return null;
			}
			int thirdBackslash = result.indexOf('\\', secondBackslash+1);
			if(thirdBackslash >= 0) {
				return null;
			}
			return result;		
		}
		catch(Exception e) {
			return null;
		}
		catch(LinkageError e) {
			return null;
		}
	}
	
	private static String getCellName() {
		String fullName = getServerFullName();
		if(fullName != null) {
			return fullName.substring(0, fullName.indexOf('\\'));
		}
		else {
			return null;
		}
	}
	
	private static String getServerName() {
		String fullName = getServerFullName();
		if(fullName != null) {
			return fullName.substring(fullName.lastIndexOf('\\') + 1);
		}
		else {
			return null;
		}
	}

	public static String getWebSphereVariableValue(String variable) {
		if ("USER_INSTALL_ROOT".equals(variable)) {
			File profileDir = getProfileDirectory();
			return profileDir != null ? profileDir.toString() : null;
		} else if ("WAS_SERVER_NAME".equals(variable)) {
			return getServerName();
		} else if ("WAS_CELL_NAME".equals(variable)) {
			return getCellName();
		} else {
			return null;
		}
	}

	/**
	 * Expand WebSphere variables of the form ${...}; unknown variables are left as they are.
	 * 
	 */
	public static String expandWebSphereVariables(String s) {
		if (s == null) {
			return null;
		}
		int n = s.length();
		StringBuffer result = new StringBuffer();
		int i = 0;
		while (true) {
			int j = s.indexOf("${", i);
			if (j < 0) {
				// copy the rest
				result.append(s.substring(i));
				break;
			}
			// Nested braces are counted, so "${a{b}c}" yields the variable name "a{b}c" instead of
			// stopping at the first closing brace.
			int depth = 1;
			int k = j + 2;
			while (k < n) {
				char c = s.charAt(k);
				if (c == '{') {
					++depth;
					++k;
				} else if (c == '}' && --depth == 0) {
					break;
				} else {
					++k;
				}
			}
			if (k == n) {
				// no close brace
				result.append(s.substring(i, j + 2));
				// Only the "${" is copied and scanning resumes right after it, so later
				// placeholders in the rest of the string are still expanded.
				i = j + 2;
			} else {
				String variable = s.substring(j + 2, k);
				String value = getWebSphereVariableValue(variable);
				if (value != null) {
					result.append(s.substring(i, j));
					result.append(value);
				} else {
					// An unknown variable, including an empty name, is copied back with its ${ and
					// closing brace unchanged.
					result.append(s.substring(i, k + 1));
				}
				i = k + 1;
			}
		}
		return result.toString();
	}

}
