/*
 * Checks how HttpsUtil chooses protocols from two system properties and a cached list of JVM
 * defaults, which each test seeds with SSLv3 and TLSv1 through reflection.
 */
package com.ralsalor.common.util;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpsUtilTest {

	private static final String SSL3 = "com.ibm.ralsalor.disableSSLv3", TLS12 = "com.ibm.ralsalor.enableTLSv1.2";

	private static void setDefaults(String[] protocols) throws Exception {
		Field f = HttpsUtil.class.getDeclaredField("defaultEnabledProtocolsCache");
		f.setAccessible(true);
		f.set(null, protocols);
	}

	@Before
	public void before() throws Exception {
		setDefaults(new String[] { "SSLv3", "TLSv1" });
	}

	@After
	public void after() throws Exception {
		// Resetting the cache and clearing both properties keeps one test's settings from leaking
		// into the next.
		setDefaults(null);
		System.clearProperty(SSL3);
		System.clearProperty(TLS12);
	}

	private static String desired(boolean emptyIfDefault) {
		return Arrays.toString(HttpsUtil.getDesiredProtocols(null, -1, emptyIfDefault));
	}

	@Test
	public void protocols() {
		// By default SSLv3 is dropped, leaving TLSv1; ifpossible adds TLSv1.1 and TLSv1.2;
		// disableSSLv3=false keeps SSLv3; with no the list equals the defaults, so emptyIfDefault
		// gives null; contexts use SSL while SSLv3 is allowed, else TLS.
		assertEquals("[TLSv1]", desired(true));
		System.setProperty(TLS12, "ifpossible");
		assertEquals("[TLSv1, TLSv1.1, TLSv1.2]", desired(true));
		System.setProperty(SSL3, "false");
		assertEquals("[SSLv3, TLSv1, TLSv1.1, TLSv1.2]", desired(true));
		assertEquals("[SSLv3, TLSv1, TLSv1.1, TLSv1.2]", Arrays.toString(HttpsUtil.getInsecureDesiredProtocols()));
		System.setProperty(TLS12, "no");
		assertEquals("null", desired(true));
		assertEquals("[SSLv3, TLSv1]", desired(false));
		assertEquals("[SSLv3, TLSv1]", Arrays.toString(HttpsUtil.getInsecureDesiredProtocols()));
		assertEquals("SSL", HttpsUtil.createNormalSSLContext().getProtocol());
		System.clearProperty(SSL3);
		assertEquals("TLS", HttpsUtil.createNormalSSLContext().getProtocol());
	}

	@Test
	public void fixForSSLv3() throws Exception {
		// No connection is made; only the socket factory set on the connection is examined,
		// fixForSSLv3 leaving TLSv1 and disableSSLSecurity restoring SSLv3.
		HttpsURLConnection conn = (HttpsURLConnection) new URL("https://127.0.0.1:1/").openConnection();
		HttpsUtil.fixForSSLv3(conn);
		SSLSocket s = (SSLSocket) conn.getSSLSocketFactory().createSocket();
		assertEquals("[TLSv1]", Arrays.toString(s.getEnabledProtocols()));
		s.close();
		HttpsUtil.disableSSLSecurity(conn);
		s = (SSLSocket) conn.getSSLSocketFactory().createSocket();
		assertEquals("[SSLv3, TLSv1]", Arrays.toString(s.getEnabledProtocols()));
		s.close();
	}
}
