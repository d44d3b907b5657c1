package com.ralsalor.common.util;

import com.ralsalor.common.util.server.runtime.RuntimeDetector;

import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpsUtil {
	private static final Logger sLogger = Logger.getLogger(HttpsUtil.class.getName());
	private static final String sClassName = HttpsUtil.class.getName();
	/**
	 * Whether sun.security.ssl.allowUnsafeRenegotiation has already been enabled.
	 * Done only once, at the first insecure HTTPS connection.
	 */
	private static boolean allowUnsafeRenegotiation = false;
	/**
	 * Platform-supported security protocols. (TLSv1, TLSv1.1, etc.)
	 */
	private static String[] supportedProtocolsCache;
	/**
	 * Platform-default security protocols. (TLSv1, TLSv1.1, etc.)
	 */
	private static String[] defaultEnabledProtocolsCache;
	/**
     * Ensure that no one attempts to instantiate a HttpsUtil directly.
     */
    private HttpsUtil() {
	}
	
	/**
	 * Determine whether SSL v3 is allowed, i.e. the user has explicitly set disableSSLv3 to "false".
	 */
	private static boolean allowSSLv3() {
		return "false".equals(System.getProperty("com.ibm.ralsalor.disableSSLv3"));
	}
	
	/**
	 * Get a list of supported security protocols for a Java SSL socket.
	 */
	private static String[] getSupportedProtocols() {
		if (supportedProtocolsCache == null) {
			try {
				// first create an ssl socket factory from the default context.
				SocketFactory factory = SSLContext.getDefault().getSocketFactory();
				SSLSocket socket = (SSLSocket)factory.createSocket();
				try {
					// make a defensive copy (although clone() isn't guaranteed to be defensive):
					supportedProtocolsCache = socket.getSupportedProtocols().clone();
				}
				finally {
					socket.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// just guess.
				supportedProtocolsCache = new String[] {"SSLv3", "TLSv1"};
			}
		}
		return supportedProtocolsCache;
	}
	
	/**
	 * Check for whether the platform supports the given security protocol.
	 */
	private static boolean isProtocolSupported(String protocol) {
		for (String p: getSupportedProtocols()) {
			if (p.equals(protocol)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get the platform's list of default enabled protocols.
	 */
	public static String[] getDefaultEnabledProtocols() {
		if (defaultEnabledProtocolsCache == null) {
			try {
				// first create an ssl socket factory from the default context.
				SocketFactory factory = SSLContext.getDefault().getSocketFactory();
				SSLSocket socket = (SSLSocket)factory.createSocket();
				// SSLSocket.getEnabledProtocols() may return null; fall back to a guess.
				if (socket.getEnabledProtocols() == null) {
					defaultEnabledProtocolsCache = new String[] {"SSLv3", "TLSv1"};
					socket.close();
					return defaultEnabledProtocolsCache;
				}
				try {
					// make a defensive copy (although clone() isn't guaranteed to be defensive):
					defaultEnabledProtocolsCache = socket.getEnabledProtocols().clone();
				}
				finally {
					socket.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// just guess.
				defaultEnabledProtocolsCache = new String[] {"SSLv3", "TLSv1"};
			}
		}
		return defaultEnabledProtocolsCache;
	}

	/**
	 * Get the list of desired security protocols for making an SSL connection.  This method will call
	 * into the WebSphere-specific SSL configuration mechanism so the library must be loadable when
	 * this method is called.  Returns null when the JRE's default should be used.
	 */
	public static String[] getDesiredProtocols(String hostname, int port, boolean emptyListIfUsingDefault) {
		String[] protocols = null;
		if (RuntimeDetector.isWAS(null) && hostname != null) {
			if (port < 0) {
				port = 443;
			}
			protocols = WebSphereSSLUtil.getDesiredProtocols(hostname, port);
			if (protocols != null) {
				emptyListIfUsingDefault = false;
			}
		}
		if (protocols == null) {
			protocols = getDefaultEnabledProtocols();
		}
		
		String enableTLSv12 = System.getProperty("com.ibm.ralsalor.enableTLSv1.2");
		boolean includeTLSv12 =
				"true".equals(enableTLSv12) ||
				("ifpossible".equals(enableTLSv12)  && isProtocolSupported("TLSv1.2"));
		
		List<String> result_list;
		if (! allowSSLv3()) {
			result_list = new ArrayList<String>();
			for (String p: protocols) {
				if (! p.equals("SSLv3")) {
					result_list.add(p);
				}
			}
		}
		else if (emptyListIfUsingDefault && ! includeTLSv12) {
			sLogger.finer("getDesiredProtocols -> the JRE's default.");
			return null;
		}
		else {
			result_list = new ArrayList<String>();
			for (String p: protocols) {
				result_list.add(p);
			}
		}
		if (includeTLSv12) {
			if (! result_list.contains("TLSv1.1")) {
				result_list.add("TLSv1.1");
			}
			if (! result_list.contains("TLSv1.2")) {
				result_list.add("TLSv1.2");
			}
		}
		
		sLogger.finer("getDesiredProtocols -> " + result_list);
		
		return result_list.toArray(new String[result_list.size()]);
	}
	
	/**
	 * Is this system using one of the IBM JSSE2 SSLContextImpl classes?
	 */
	private static boolean usesIBMJSSE2() {
		boolean uses_ibmjsseprovider2;
		try {
			Class.forName("com.ibm.jsse2.IBMJSSEProvider2");
			uses_ibmjsseprovider2 = true;
		}
		catch (ClassNotFoundException e) {
			uses_ibmjsseprovider2 = false;
		}
		return uses_ibmjsseprovider2;
    }
    
	/**
	 * Get the list of protocols desired when connecting to a (host/port)
	 * combination governed by an "insecure" trust manager.
	 */
	public static String[] getInsecureDesiredProtocols() {
		String enableTLSv12 = System.getProperty("com.ibm.ralsalor.enableTLSv1.2");
		boolean includeTLSv12 =
				"true".equals(enableTLSv12) ||
				("ifpossible".equals(enableTLSv12) && isProtocolSupported("TLSv1.2"));
		
		List<String> result_list = new ArrayList<String>();
		for (String p: getDefaultEnabledProtocols()) {
			result_list.add(p);
		}
		if (includeTLSv12) {
			if (! result_list.contains("TLSv1.1")) {
				result_list.add("TLSv1.1");
			}
			if (! result_list.contains("TLSv1.2")) {
				result_list.add("TLSv1.2");
			}
		}
		
		sLogger.finer("getInsecureDesiredProtocols -> " + result_list);
		
		return result_list.toArray(new String[result_list.size()]);
	}
	
	/**
	 * Create a new SSLContext.
	 */
	public static SSLContext createNormalSSLContext() {
		return createNormalSSLContext(null, null, null);
	}
	
	public static SSLContext createNormalSSLContext(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
		SSLContext context;
		try {
			String protocol = null;
			if (allowSSLv3()) {
				protocol = usesIBMJSSE2() ? "TLS" : "SSL";
			}
			else {
				protocol = "TLS";
			}
			sLogger.finer("createNormalSSLContext: using protocol:" + protocol);
			context = SSLContext.getInstance(protocol);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("could not allocate a new SSLContext", e);
		}
		try {
			context.init(km, tm, random);
		} catch (KeyManagementException e) {
			throw new RuntimeException("could not initialize a new SSLContext", e);
		}
		return context;
	}
	
	/**
	 * Create an "insecure" SSLContext.  In other words, an SSLContext that trusts everything,
	 * regardless of what the Java keystore says.
	 */
	public static SSLContext createInsecureSSLContext() {
		// create an SSL context that unfailingly trusts everything and everyone.
		TrustManager untrustworthyTrustManager = new X509TrustManager() {
		    public void checkClientTrusted(X509Certificate[] chain, String authType) throws
		            CertificateException {
		    }
		    public void checkServerTrusted(X509Certificate[] chain, String authType) throws
		            CertificateException {
		    }
		    public X509Certificate[] getAcceptedIssuers() {
		        return new X509Certificate[0];
		    }
		};
		SSLContext context;
		try {
			String protocol = usesIBMJSSE2() ? "TLS" : "SSL";
			context = SSLContext.getInstance(protocol);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("could not allocate a new SSLContext", e);
		}
		try {
			context.init(null, new TrustManager[] { untrustworthyTrustManager }, null);
		} catch (KeyManagementException e) {
			throw new RuntimeException("could not initialize a new SSLContext", e);
		}
		return context;
	}
	
	/**
	 * Get an SSLSocketFactory, respective of the runtime.
	 */
	public static SSLSocketFactory getNormalSSLFactory(String sslConfigurationName) {
		if(RuntimeDetector.isWAS(null)){
			return new WebSphereSSLUtil.WebSphereHttpsSocketFactory(sslConfigurationName);
		}
		return createNormalSSLContext().getSocketFactory();
	}
	
	/**
	 * Return the JRE's default SSLContext.
	 */
	public static SSLContext createDefaultSSLContext() {
		final String method = "createDefaultSSLContext";
		sLogger.entering(sClassName, method);
		try {
			SSLContext context;
			try {
				context = SSLContext.getDefault();
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("Could not allocate a new SSLContext", e);
			}
			return context;
		} catch (RuntimeException e) {
			sLogger.throwing(sClassName, method, e);
			throw e;
		}
		finally {
			sLogger.exiting(sClassName, method);
		}
	}

	/**
	 * Disable peer and host name verification to allow to consume SSL even when name do not match and more
	 */
	public static void disableSSLSecurity(HttpURLConnection connection) throws Exception {
		final String method = "disableSSLSecurity";
		sLogger.entering(sClassName, method);
		try {
			// check the HttpURLConnection instance - we only care if it's HTTPS.	
			if (!( connection instanceof HttpsURLConnection)) {
				return;
			}
	
			HttpsURLConnection conn = (HttpsURLConnection)connection;
	
			// allow unsafe renegotiation, once for the whole process.
			if (!allowUnsafeRenegotiation) {
				System.setProperty("sun.security.ssl.allowUnsafeRenegotiation", "true");
				// set to true AFTER we've set allowUnsafeRenegotiation:
				allowUnsafeRenegotiation = true;
			}
	
			conn.setHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession sslSession) {
					return true;
				}
			});
	
			SSLContext sslContext = HttpsUtil.createInsecureSSLContext();
	
			// create an SSLSocketFactory - note that the ssl context isn't used as a replacement; we'll wrap it up with our own.
			SSLSocketFactory mySSLSocketFactory = null;
			SSLSocketFactory javaSSLSocketFactory = sslContext.getSocketFactory();
			String[] desiredProtocols = getInsecureDesiredProtocols();
			if (desiredProtocols != null) {
				mySSLSocketFactory = new CustomizedSSLSocketFactory(javaSSLSocketFactory, desiredProtocols, null);
			} else {
				mySSLSocketFactory = javaSSLSocketFactory;
			}
			conn.setSSLSocketFactory(mySSLSocketFactory);
		}
		catch (Exception e) {
			sLogger.throwing(sClassName, method, e);
			throw e;
		}
		finally {
			sLogger.exiting(sClassName, method);
		}
	}

	/**
	 * Wrap the HttpURLConnection's SSLSocketFactory with a customized one that will strip out SSLv3 whenever possible.
	 */
	public static void fixForSSLv3(HttpURLConnection connection) throws Exception {
		final String method = "fixForSSLv3";
		sLogger.entering(sClassName, method);
		try {
			if (allowSSLv3()) {
				return;
			}
			if (! (connection instanceof HttpsURLConnection)) {
				return;
			}
				
			SSLSocketFactory javaSSLSocketFactory;
			if (RuntimeDetector.isWAS(null)) {
				Security.setProperty("ssl.SocketFactory.provider", "com.ibm.websphere.ssl.protocol.SSLSocketFactory");
				Security.setProperty("ssl.ServerSocketFactory.provider", "com.ibm.websphere.ssl.protocol.SSLServerSocketFactory");
				javaSSLSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			}
			else {
				SSLContext context = HttpsUtil.createDefaultSSLContext();
				javaSSLSocketFactory = context.getSocketFactory();
			}
	
			// wrap up the SSLSocketFactory with a more intelligent one that knows to remove the SSL v3 protocol.
			SSLSocketFactory mySSLSocketFactory;
			String hostname = connection.getURL().getHost();
			int port = connection.getURL().getPort();
			mySSLSocketFactory = new CustomizedSSLSocketFactory(
				javaSSLSocketFactory, getDesiredProtocols(hostname, port, true), null);
	
			((HttpsURLConnection)connection).setSSLSocketFactory(mySSLSocketFactory);		
		}
		catch (Exception e) {
			sLogger.throwing(sClassName, method, e);
			throw e;
		}
		finally {
			sLogger.exiting(sClassName, method);
		}
	}
	
	static PoolingHttpClientConnectionManager createConnManager(String hostname, int port, SSLContext sslcontext, SSLConnectionSocketFactory sslsf) {
		if (sslcontext == null) {
			sLogger.finer("createConnManager: creating default SSLContext.");
			sslcontext = HttpsUtil.createNormalSSLContext();
		}
		
		if (sslsf == null) {
			sLogger.finer("createConnManager: creating default SSLConnectionSocketFactory.");
			sslsf = new SSLConnectionSocketFactory(sslcontext, HttpsUtil.getDesiredProtocols(hostname, port, false), null, null);
		}
		
		RegistryBuilder<ConnectionSocketFactory> rb = RegistryBuilder.<ConnectionSocketFactory>create();
		rb = rb.register("http", PlainConnectionSocketFactory.getSocketFactory());
		rb = rb.register("https", sslsf);
		Registry<ConnectionSocketFactory> sfr = rb.build();
		
		PoolingHttpClientConnectionManager ccm = new PoolingHttpClientConnectionManager(sfr);
		return ccm;
	}
}
