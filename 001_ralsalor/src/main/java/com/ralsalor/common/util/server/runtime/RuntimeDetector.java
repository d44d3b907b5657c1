package com.ralsalor.common.util.server.runtime;

import com.ralsalor.common.util.JNDIUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Tells which application server runtime this code runs in.
 */
public class RuntimeDetector {

	private RuntimeDetector() {
	}

	/**
	 * @return whether this is a Liberty server, which sets wlp.install.dir
	 */
	public static boolean isLiberty() {
		return System.getProperty("wlp.install.dir") != null;
	}

	/**
	 * @param logger where to log the answer; may be null
	 * @return whether this is a full WebSphere profile, which sets was.install.root
	 */
	public static boolean isWAS(Logger logger) {
		boolean result = !isLiberty() && System.getProperty("was.install.root") != null;
		if (logger != null) {
			logger.log(Level.FINE, "isWAS => " + result);
		}
		return result;
	}

	/**
	 * @return whether the global JNDI setting ibm.ralsalor.topology.clustermode says cluster
	 */
	public static boolean isCluster() {
		return "cluster".equalsIgnoreCase(JNDIUtils.globalScopeLookup("ibm.ralsalor.topology.clustermode"));
	}
}
