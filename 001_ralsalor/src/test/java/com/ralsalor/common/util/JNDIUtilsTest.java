/*
 * Tests JNDIUtils by supplying every JNDI value through the static jndiPropsForUnitTest map. It
 * covers the per-context cache, the fallback from mfp. names to ibm.ralsalor. names, the fallback
 * to system properties, the Liberty key forms that apply once wlp.install.dir is set, and the
 * masking of passwords in logs. The After method resets the static map, both caches and the two
 * system properties, so that no test sees another's state.
 */
package com.ralsalor.common.util;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

public class JNDIUtilsTest {

	@After
	public void reset() {
		JNDIUtils.jndiPropsForUnitTest = null;
		JNDIUtils.clearAllInCache(null);
		JNDIUtils.clearAllInCache("app");
		System.clearProperty("wlp.install.dir");
		System.clearProperty("mfp.sys.key");
	}

	@Test
	public void lookups() throws Exception {
		HashMap<String, Object> m = new HashMap<String, Object>();
		JNDIUtils.jndiPropsForUnitTest = m;
		m.put("java:comp/env/ibm.ralsalor.topology.platform", "WAS");
		m.put("java:comp/env/mfp.db.cloudant.url", "");
		m.put("java:comp/env/ibm.ralsalor.db.cloudant.url", "http://c");
		JNDIUtils.ensureJNDIPropertiesInCache("/app");
		m.put("java:comp/env/ibm.ralsalor.topology.platform", "Liberty");
		m.put("java:comp/env/ibm.ralsalor.admin.environmentid", "e");
		// cache hit, stored null, prefix fallback, system property
		assertEquals("WAS", JNDIUtils.globalScopeLookup("ibm.ralsalor.topology.platform"));
		assertNull(JNDIUtils.getFromCache("app", "ibm.ralsalor.admin.environmentid"));
		assertNull(JNDIUtils.applicationScopeLookup("ibm.ralsalor.admin.environmentid", "/app"));
		assertEquals("http://c", JNDIUtils.applicationScopeLookup("mfp.db.cloudant.url", "/app"));
		assertNull(JNDIUtils.globalScopeLookup("mfp.sys.key"));
		System.setProperty("mfp.sys.key", "s");
		assertEquals("s", JNDIUtils.globalScopeLookup("mfp.sys.key"));
		JNDIUtils.clearAllInCache(null);
		assertEquals("Liberty", JNDIUtils.globalScopeLookup("ibm.ralsalor.topology.platform"));
		m.put("java:comp/env/jdbc/ds", "classic");
		// With a null context, the reference is read from the java:comp/env/ form of its name.
		assertEquals("classic", JNDIUtils.lookupResourceReference("jdbc/ds", null));

		System.setProperty("wlp.install.dir", "/wlp");
		m.put("app/k", "v");
		m.put("g", "w");
		// The reference "app/jdbc/ds" names the binding "jdbc/real", which maps to m itself, so
		// assertSame proves that a second lookup follows the first.
		m.put("app/jdbc/ds", "jdbc/real");
		m.put("jdbc/real", m);
		assertEquals("v", JNDIUtils.applicationScopeLookup("k", "/app"));
		assertEquals("w", JNDIUtils.applicationScopeLookup("g", "/app"));
		assertEquals("w", JNDIUtils.globalScopeLookup("g"));
		assertSame(m, JNDIUtils.lookupResourceReference("jdbc/ds", "/app"));
	}

	@Test
	public void masking() {
		// The test expects keys ending in Password or pwd to be replaced by eight asterisks, and
		// other keys to be returned unchanged.
		assertEquals("********", JNDIUtils.maskPasswordForLogs("mfp.db.cloudant.Password", "x"));
		assertEquals("********", JNDIUtils.maskPasswordForLogs("ibm.ralsalor.admin.jmx.pwd", "x"));
		assertEquals("x", JNDIUtils.maskPasswordForLogs("ibm.ralsalor.admin.jmx.user", "x"));
	}
}
