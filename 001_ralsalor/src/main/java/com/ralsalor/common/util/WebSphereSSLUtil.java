/*
 * Builds outbound TLS sockets whose settings come from a named WebSphere SSL configuration,
 * resolved through JSSEHelper for each target host and port. Each createSocket overload of the
 * nested factory asks getWebSphereOutboundHttpsSocketFactory for a fresh factory and delegates the
 * call to it. Cipher-suite queries instead go to the process default factory, which is captured
 * once at class load. The static initializer aborts class loading if either default factory can't
 * be obtained. getDesiredProtocols runs the same lookup with no configuration name and reports the
 * protocols enabled on an unconnected socket.
 */
package com.ralsalor.common.util;

import com.ibm.websphere.ssl.JSSEHelper;
import com.ibm.websphere.ssl.SSLException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WebSphereSSLUtil {
	
	private static final Logger		sLogger		= Logger.getLogger(WebSphereSSLUtil.class.getName());
	private static final String	sClassName	= WebSphereSSLUtil.class.getName();

	// defaultSSLSocketFactoryOfJRE is not used directly by WebSphereHttpsSocketFactory
	private static final SSLSocketFactory	defaultSSLSocketFactoryOfJRE;
	/**
	 * Process default factory, cast from SSLSocketFactory.getDefault(); only the nested factory's
	 * cipher-suite methods read it.
	 */
	private static final SSLSocketFactory	defaultSSLSocketFactoryOfWAS;
	static {
		try {
			// A NoSuchAlgorithmException is rethrown unchecked, so initialisation of this class
			// fails instead of leaving the field unset.
			defaultSSLSocketFactoryOfJRE = SSLContext.getDefault().getSocketFactory();
		}
		catch (NoSuchAlgorithmException e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		try {
			// getDefault is declared to return SocketFactory, hence the cast; a ClassCastException
			// is rethrown and likewise aborts class initialisation.
			defaultSSLSocketFactoryOfWAS = (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
		catch (ClassCastException e){
			e.printStackTrace();
			throw e;
		}
	}

	private WebSphereSSLUtil() {}
	
	/**
	 * Socket factory bound to one SSL configuration name; it holds no other state and builds a new
	 * delegate factory for every socket.
	 */
	public static class WebSphereHttpsSocketFactory extends SSLSocketFactory {

		private static final String				sourceClass	= sClassName + ".WebSphereHttpsSocketFactory";
		private final String	sslConfigurationName;

		/**
		 * 
		 * @param sslConfigurationName
		 *            must exactly match a name of a configured from WAS global
		 *            security configuration panel, under
		 *            "SSL configurations" section.
		 */
		public WebSphereHttpsSocketFactory(String sslConfigurationName)
		{
			this.sslConfigurationName = sslConfigurationName;
		}

		@Override
		public Socket createSocket(String host, int port)
				throws IOException, UnknownHostException
		{
			// The lookup is keyed by host and port, so a new delegate factory is resolved on every
			// call; nothing is cached.
			SSLSocketFactory factory = getWebSphereOutboundHttpsSocketFactory(
					host, port, this.sslConfigurationName);
			return factory.createSocket(host, port);
		}

		@Override
		public Socket createSocket(InetAddress host, int port)
				throws IOException
		{
			// For InetAddress overloads the lookup receives the textual IP address rather than a
			// host name.
			SSLSocketFactory factory = getWebSphereOutboundHttpsSocketFactory(
					host.getHostAddress(), port, this.sslConfigurationName);
			return factory.createSocket(host, port);
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost,
				int localPort) throws IOException, UnknownHostException
		{
			SSLSocketFactory factory = getWebSphereOutboundHttpsSocketFactory(
					host, port, this.sslConfigurationName);
			return factory.createSocket(host, port, localHost,
					localPort);
		}

		@Override
		public Socket createSocket(InetAddress host, int port,
				InetAddress localHost, int localPort) throws IOException
		{
			SSLSocketFactory factory = getWebSphereOutboundHttpsSocketFactory(
					host.getHostAddress(), port, this.sslConfigurationName);
			return factory.createSocket(host, port, localHost,
					localPort);
		}

		@Override
		public Socket createSocket(Socket s, String host, int port,
				boolean autoClose) throws IOException
		{
			String sourceMethod = "createSocket";
			SSLSocketFactory factory = getWebSphereOutboundHttpsSocketFactory(
					host, port, this.sslConfigurationName);
			// The cast lets the enabled protocols be read for the FINEST log; it assumes the
			// delegate returns an SSLSocket.
			SSLSocket socket = (SSLSocket) factory.createSocket(s, host, port,
					autoClose);
			sLogger.logp(Level.FINEST, sourceClass, sourceMethod, "factory="
					+ factory + " -> socket=" + socket + " -> protocols="
					+ Arrays.asList(socket.getEnabledProtocols()));
			return socket;
		}

		@Override
		public String[] getDefaultCipherSuites()
		{
			// Answers come from the process default factory, not from the named SSL configuration.
			return defaultSSLSocketFactoryOfWAS.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites()
		{
			return defaultSSLSocketFactoryOfWAS.getSupportedCipherSuites();
		}
		
	}

	/**
	 * 
	 * @param sslConfigurationName
	 *            must correspond to name of one of the entries from
	 *            "SSL configurations"
	 * @throws IOException
	 *             wraps an SSLException from JSSEHelper
	 */
	private static SSLSocketFactory getWebSphereOutboundHttpsSocketFactory(
			String host, int port, String sslConfigurationName)
			throws IOException
	{
		String sourceMethod = "getWebSphereOutboundHttpsSocketFactory";
		JSSEHelper jsseHelper = JSSEHelper.getInstance();
		// The same map is passed to both JSSEHelper calls and marks the connection as outbound
		// HTTP to the given host and port.
		Map<String, String> connectionInfo = new HashMap<String, String>();
		connectionInfo.put("com.ibm.ssl.direction", "outbound");
		connectionInfo.put("com.ibm.ssl.remoteHost", host);
		connectionInfo.put("com.ibm.ssl.remotePort", Integer.toString(port));
		connectionInfo.put("com.ibm.ssl.endPointName", "HTTP");
		try
		{
			Properties props = jsseHelper.getProperties(sslConfigurationName,
					connectionInfo, null);
			sLogger.logp(Level.FINEST, sClassName, sourceMethod,
					"Properties for host=" + host + ", port=" + port
							+ ", sslConfigurationName=" + sslConfigurationName + ": " + props);
			return jsseHelper.getSSLSocketFactory(
					connectionInfo, props);
		}
		catch (SSLException e)
		{
			// Wrapping SSLException as IOException lets the createSocket overrides keep their
			// declared exception types.
			throw new IOException(e);
		}
	}

	/**
	 * Resolves a factory with a null configuration name and opens an unconnected socket only to
	 * read its enabled protocols. It prints the stack trace and returns null on IOException or
	 * NullPointerException.
	 */
	public static String[] getDesiredProtocols(String host, int port)
	{
		try {
			SSLSocketFactory factory = getWebSphereOutboundHttpsSocketFactory(host, port, null);
			SSLSocket socket = (SSLSocket) factory.createSocket();
			try {
				// The returned array is cloned so the caller owns it; the finally block closes the
				// socket even if reading fails.
				return socket.getEnabledProtocols().clone();
			}
			finally {
				socket.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			return null;
		}
	}

}
