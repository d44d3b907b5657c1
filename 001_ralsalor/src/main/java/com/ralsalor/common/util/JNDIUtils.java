package com.ralsalor.common.util;

import com.ralsalor.common.util.server.runtime.RuntimeDetector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Helper class to perform lookup of values in context
 * 
 */
public class JNDIUtils {

	/**
	 * Passed as the source class to logp so FINE records from globalScopeLookup name this class.
	 */
	private static final String sourceClass = JNDIUtils.class.getName();
	
	private static final String LOCAL_SCOPE = "java:comp/env";

	private static final Logger logger = Logger.getLogger(JNDIUtils.class.getName());

	/**
	 * Adapter through which JNDIFromPropertiesUtil repeats the application-scope cache and JNDI
	 * lookup for the keys it derives.
	 */
	private static final JNDIFromPropertiesUtil.JNDIPropertyGetter applicationScopeJNDIGetter = new JNDIFromPropertiesUtil.JNDIPropertyGetter() {
		
		public String get(String key, String contextPath, Logger logger) {
			return applicationScopeLookupImpl(key, contextPath, logger);
		}
	};

	/**
	 * Same as above for the global scope; the context path it receives is ignored.
	 */
	private static final JNDIFromPropertiesUtil.JNDIPropertyGetter globalScopeJNDIGetter = new JNDIFromPropertiesUtil.JNDIPropertyGetter() {
		
		public String get(String key, String contextPath, Logger logger) {
			return globalScopeLookupImpl(key, logger);
		}
	};

	/**
	 * Looks up a JNDI resource reference (as opposed to simply an EnvEntry).
	 * <p>
	 * On non-Liberty runtimes the resource is looked up as "java:comp/env/<resource_ref_name>". On Liberty it is
	 * looked up as "<context_path>/<resource_ref_name>"; if the value found there is a wrapper type, it is used as
	 * the name of another entry, which is then looked up.
	 * <p>
	 * In any case, the call is "safe", meaning that if the resource ref name is not found, a null value is returned,
	 * rather than an exception being thrown.
	 * @param resourceRefName The resource ref name.
	 * @param contextPath Only used on Liberty.
	 * @return The resolved object, or null if not found
	 */
	public static Object lookupResourceReference(String resourceRefName, String contextPath) {
		// On Liberty, contextPath must be non-null because removeSlash calls startsWith on it.
		// Example: "/app" and "jdbc/ds" give the name "app/jdbc/ds".
		Object result;
		if (RuntimeDetector.isLiberty()) {
			contextPath = JNDIUtils.removeSlash(contextPath);
			result = JNDIUtils.lookup(contextPath + "/" +resourceRefName);
			if (result != null) {
				// A wrapper-type value (a String or boxed primitive) is an indirection: its text
				// is the JNDI name of the real resource. Any other object is returned as found.
				if (GeneralUtil.isWrapperType(result.getClass())) {
					// using indirection -- this (indirected) value should be the name of another entry where the 
					// resource is really located
					String globalResourceJndiName = result.toString();
					result = JNDIUtils.lookup(globalResourceJndiName);
				} // else -- using the value as is
			}
		}
		else {
			result = JNDIUtils.lookup(LOCAL_SCOPE + "/" +resourceRefName);
		}
		return result;
	}

	/**
	 * Looks up a JNDI env-entry for the given servlet context. First looks in the cache and in JNDI, and if no
	 * non-empty value is found, gets the property using
	 * {@link JNDIFromPropertiesUtil#getProperty(String, Logger, String, com.ralsalor.common.util.JNDIFromPropertiesUtil.JNDIPropertyGetter)}.
	 * 
	 * @param envEntryName the name of the env-entry
	 * @param contextPath the server context path
	 * @return The value associated to the property, or null if not found.
	 */
	public static String applicationScopeLookup(String envEntryName, String contextPath) {
		String result = null;
		try {
			// A null path is only warned about. getFromCache then maps it to the global-scope
			// cache.
			if (contextPath == null) {
				logger.warning("Access to JNDI property " + envEntryName + " with null context path");
			}
			result = applicationScopeLookupImpl(envEntryName, contextPath, logger);
			// An empty string counts as not found, just like null, so either one falls through to
			// JNDIFromPropertiesUtil.
			if (result == null || result.length() == 0) {
				result = JNDIFromPropertiesUtil.getProperty(envEntryName, logger, contextPath, applicationScopeJNDIGetter);
			}
		} finally {
			if (logger.isLoggable(Level.FINE)) {
				String valueForLogs = JNDIUtils.maskPasswordForLogs(envEntryName, result);
				logger.log(Level.FINE, "JNDI Access via applicationScopeLookup in " + contextPath + " to " + envEntryName + " => "+ valueForLogs);
			}
		}
		return result;
	}

	/**
	 * The cache is checked first. A cached null marker returns null without touching JNDI. Only a
	 * cache miss, signalled by NamingException, goes on to JNDI. The logger may be null when
	 * called while filling the cache.
	 */
	private static String applicationScopeLookupImpl(String envEntryName, String contextPath, Logger logger) {
		try {
			return getFromCache(contextPath, envEntryName);
		} catch (NamingException ex) {
			if (logger != null)	{
				logger.log(Level.FINE, "JNDI Access ("+ contextPath + ") not found in cache for key "+ envEntryName);
			}
			// Start of try plain JNDI
			if (RuntimeDetector.isLiberty()) {
				return lookupEnvEntryLiberty(contextPath, envEntryName);
			} else {
				// Try as classic JNDI entry
				Object value = JNDIUtils.lookup(LOCAL_SCOPE + "/" + envEntryName);
				if (value != null) {
					return value.toString();
				}
			}
			return null;
		} 
	}

	/**
	 * Looks up an environment entry in the global scope. First looks in the cache and in JNDI, and if no non-empty
	 * value is found, gets the property using {@link JNDIFromPropertiesUtil}.
	 * @param envEntryName
	 * @return The value associated to the environment entry, or null if not found.
	 */
	public static String globalScopeLookup(String envEntryName) {
		String result = null;
		try {
			result = globalScopeLookupImpl(envEntryName, logger);
			if (result == null || result.length() == 0) {
				result = JNDIFromPropertiesUtil.getProperty(envEntryName, logger, "__globalscope__", globalScopeJNDIGetter);
			}
		} finally {
			if (logger.isLoggable(Level.FINE)) {
				String valueForLogs = JNDIUtils.maskPasswordForLogs(envEntryName, result);
				logger.logp(Level.FINE, sourceClass, "globalScopeLookup","JNDI Access via globalScopeLookup to " + envEntryName + " => "+ valueForLogs);
			}
		}
		return result;
	}

	private static String globalScopeLookupImpl(String envEntryName, Logger logger) {
		try {
			// A null context path selects the global-scope map inside the cache.
			return getFromCache(null, envEntryName);
		} catch (NamingException ex) {
			if (logger != null)	{
				logger.log(Level.FINE, "JNDI Access (global scope) not found in cache for key "+ envEntryName);
			}
			Object value = null;
			// Liberty looks up the bare name. Other runtimes prefix it with java:comp/env.
			if (RuntimeDetector.isLiberty()) {
				value = lookup(envEntryName);
			} else {
				// Try as classic JNDI entry
				value = lookup(LOCAL_SCOPE + "/" + envEntryName);
			}
			if (value != null) {
				return value.toString();
			}
			return null;
		} 
	}

	/**
	 * Tries two names in order. Example: "/app" and "k" try "app/k" first, then "k". A value found
	 * at the first name hides the second. A null context path tries only the second.
	 */
	private static String lookupEnvEntryLiberty(String contextPath, String envEntryName) {
		// Tries it by prefixing by context path and removing leading / in path
		Object value = contextPath == null ? null : JNDIUtils.lookup(JNDIUtils.removeSlash(contextPath) + "/" + envEntryName);
		if (value != null) {
			return value.toString();
		}
		// Tries the plain entry name
		value = JNDIUtils.lookup(envEntryName);
		if (value != null) {
			return value.toString();
		}
		return null;
	}
	
	/**
	 * When jndiPropsForUnitTest is set it fully replaces JNDI: a missing key yields null and no
	 * InitialContext is created. Otherwise a new InitialContext is made on each call, and any
	 * NamingException becomes null.
	 */
	private static Object lookup(String name) {
		if (jndiPropsForUnitTest != null) {
			return jndiPropsForUnitTest.get(name);
		}
		debugJNDILookup(name);
		InitialContext ctx;
		try {
			ctx = new InitialContext();
			return ctx.lookup(name);
		} catch (NamingException e) {
			return null;
		}
	}
	
	/**
	 * If contextPath begins with a /, remove it
	 * @param contextPath The context for which to remove the / if there is one
	 * @return The initial context path without the / if there was one
	 */
	private static String removeSlash(String contextPath) {
		// Only one leading slash is removed: "//a" becomes "/a". A null argument throws
		// NullPointerException.
		if (contextPath.startsWith ("/")) {
			contextPath = contextPath.substring(1);
		}
		return contextPath;
	}
	
	
	/**
	 * Maps a context path (leading slash removed, or "__globalScope__" for the global scope) to
	 * that context's key/value map. It is created lazily by putInCache.
	 */
	private static HashMap<String, HashMap<String, String>> jndiCache = null;

	/**
	 * Stored in place of null so that a key known to be absent differs from a key never fetched.
	 * getFromCache compares it by identity, so only this exact instance counts as the marker.
	 */
	private static final String NULL_IN_CACHE = "!@#$%^^&*hdkjsfvdbnmm.1628743vchskdv162387 dnkj";
	
	/**
	 * Ensures that the JNDI cache is populated
	 * @param contextPath Name of the context path
	 */
	public static synchronized void ensureJNDIPropertiesInCache(String contextPath) {
		// Both scopes are cleared first because the ensure methods only fetch keys that are
		// missing. Without the clear, stale values would survive.
		clearAllInCache(null);
		clearAllInCache(contextPath);
		ensureInGlobalScopeCache("ssl.websphere.alias");
		ensureInGlobalScopeCache("ssl.websphere.config");
		ensureInGlobalScopeCache("ibm.ralsalor.topology.platform");
		ensureInGlobalScopeCache("ibm.ralsalor.topology.clustermode");
		ensureInGlobalScopeCache("ibm.ralsalor.admin.jmx.connector");
		ensureInGlobalScopeCache("ibm.ralsalor.admin.jmx.dmgr.host");
		ensureInGlobalScopeCache("ibm.ralsalor.admin.jmx.dmgr.port");
		ensureInGlobalScopeCache("ibm.ralsalor.admin.farm.heartbeat");
		ensureInGlobalScopeCache("ibm.ralsalor.admin.farm.heartbeat.dev");
		ensureInGlobalScopeCache("ibm.ralsalor.admin.farm.missed.heartbeats.timeout");
		ensureInGlobalScopeCache("ibm.ralsalor.admin.jmx.port");
        ensureInGlobalScopeCache("ibm.ralsalor.admin.jmx.host");
        ensureInGlobalScopeCache("ibm.ralsalor.admin.jmx.user");
        ensureInGlobalScopeCache("ibm.ralsalor.admin.jmx.pwd");
        ensureInGlobalScopeCache("ibm.ralsalor.admin.rmi.registryPort");
        ensureInGlobalScopeCache("ibm.ralsalor.admin.rmi.serverPort");
        ensureInGlobalScopeCache("ibm.ralsalor.admin.serverid");
		ensureInApplicationScopeCache("ibm.ralsalor.admin.license.key.server.host", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.admin.license.key.server.port", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.topology.platform", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.topology.clustermode", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.admin.environmentid", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.admin.lock.master", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.admin.lock.master.detection.timeout", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.admin.lock.master.connect.timeout", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.admin.lock.master.detection.delay", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.url", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.username", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.password", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.dbNamePrefix", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.connectTimeout", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.socketTimeout", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.maxConnections", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.ssl.authentication", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.ssl.configuration", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.proxyHost", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.proxyPort", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.adminDbName", contextPath);
		ensureInApplicationScopeCache("ibm.ralsalor.admin.cloudant.dashboard.url", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.afterWrite.delay", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.afterWrite.fullCommit", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.attachmentOperation.timeout", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.documentOperation.timeout", contextPath);		
		ensureInApplicationScopeCache("mfp.db.cloudant.retry.count", contextPath);
		ensureInApplicationScopeCache("mfp.db.cloudant.retry.delay", contextPath);
	}
	
	/**
	 * Clears the JNDI cache for the given context
	 * @param contextPath Name of the context for which to clear the cache. if null, clears the global scope
	 */
	public static synchronized void clearAllInCache(String contextPath) {
		// Null means the global scope. The same normalisation is used in putInCache and
		// getFromCache, so "/app" and "app" refer to the same map.
		contextPath = JNDIUtils.removeSlash(contextPath == null ? "__globalScope__" : contextPath);
		if (jndiCache == null) {
			return;
		}
		HashMap<String, String> map = jndiCache.get(contextPath);
		if (map == null) {
			return;
		}
		jndiCache.remove(contextPath);
	}

	
	/**
	 * Ensures that the JNDI cache contains the value corresponding to the given key for the given context
	 * @param envEntryName Name of the key to search in the cache
	 * @param contextPath Name of the context for scoping
	 */
	public static synchronized void ensureInApplicationScopeCache(String envEntryName, String contextPath) {
		try {
			getFromCache(contextPath, envEntryName);
		} catch (NamingException ex) {
			// A null logger suppresses the FINE "not found in cache" message. A null result is
			// still cached, as the marker.
			String value = applicationScopeLookupImpl(envEntryName, contextPath, null);
			putInCache(contextPath, envEntryName, value);
		}
	}

	/**
	 * Ensures that the JNDI cache contains the value corresponding to the given key in the global scope
	 * @param envEntryName Name of the key to search in the cache
	 */
	public static synchronized void ensureInGlobalScopeCache(String envEntryName) {
		try {
			getFromCache(null, envEntryName);
		} catch (NamingException ex) {
			String value = globalScopeLookupImpl(envEntryName, null);
			putInCache(null, envEntryName, value);
		}
	}

	/**
	 * Puts a key value in the specific context name; a null value is stored as a marker
	 * @param contextPath Name of the context, or null for the global scope
	 * @param key the key to store in the cache
	 * @param value the value to store
	 */
	private static synchronized void putInCache(String contextPath, String key, String value) {
		contextPath = JNDIUtils.removeSlash(contextPath == null ? "__globalScope__" : contextPath);
		if (value == null) {
			value = NULL_IN_CACHE;
		}
		if (jndiCache == null) {
			jndiCache = new HashMap<String, HashMap<String, String>>();
		}
		HashMap<String, String> map = jndiCache.get(contextPath);
		if (map == null) {
			map = new HashMap<String, String>();
			jndiCache.put(contextPath, map);
		}
		map.put(key, value);
	}

	/**
	 * Looks up a key for the given context in the JNDI cache 
	 * @param contextPath Name of the context
	 * @param key the key to look for in the cache
	 * @return The value from the cache
	 * @throws NamingException If the entry is not in the cache
	 */
	public static synchronized String getFromCache(String contextPath, String key) throws NamingException {
		contextPath = JNDIUtils.removeSlash(contextPath == null ? "__globalScope__" : contextPath);
		if (jndiCache == null) {
			throw new NamingException(key);
		}
		HashMap<String, String> map = jndiCache.get(contextPath);
		if (map == null) {
			throw new NamingException(key);
		}
		String r = map.get(key);
		if (r == null) {
			throw new NamingException(key);
		}
		if (r == NULL_IN_CACHE) {
			r = null;
		}
		String valueForLogs = r;
		// The key null check protects maskPasswordForLogs, which calls toLowerCase on the key.
		if (r != null && key != null) {
			valueForLogs = maskPasswordForLogs(key, r);
		}
		logger.log(Level.FINE, "JNDI Access found in cache for context " + contextPath + " and key " + key + " => "+  valueForLogs);
		return r;
	}
	
	public static HashMap<String,Object> jndiPropsForUnitTest = null;
	
	/**
	 * While this is false, the start and stop methods and debugJNDILookup do nothing and no
	 * threads are tracked.
	 */
	private static final boolean debugJNDILookup = false; // set to true to debug JNDI lookups
	private static final HashSet<Thread> debugThreads = new HashSet<Thread>();
	
	public static void startDebugJNDILookup() {
		if (debugJNDILookup) {
			debugThreads.add(Thread.currentThread());
		}
	}
	
	public static void stopDebugJNDILookup() {
		if (debugJNDILookup) {
			debugThreads.remove(Thread.currentThread());
		}
	}
	
	private static void debugJNDILookup(String name) {
		if (debugJNDILookup) {
			if (debugThreads.contains(Thread.currentThread())) {
				// The new Throwable is logged only to capture the caller's stack trace.
				logger.log(Level.FINE, "Debug JNDI. Looking up '" + name + "'", new Throwable());
			}
		}
	}

	/**
	 * Returns a masked value if the key is password related, the value itself otherwise
	 * 
	 * @param propertyKey
	 * @param value
	 * @return
	 */
	public static String maskPasswordForLogs(final String propertyKey, final String value) {
		// Case-insensitive. Example: "mfp.db.cloudant.password" and "ibm.ralsalor.admin.jmx.pwd"
		// are masked, "ibm.ralsalor.admin.jmx.user" is not. A null key throws
		// NullPointerException.
		final String lowerCase = propertyKey.toLowerCase();
		if (lowerCase.contains("password") || lowerCase.contains("passwd") || lowerCase.endsWith(".pwd")) {
			return "********";
		}
		return value;
	}

}
