/*
 * Stand-in for the application server's SSL configuration service (package
 * com.ibm.websphere.ssl), which no registry serves. Its SSL configurations are given at start as
 * Java system properties: "ssl.configuration.protocol" is the protocol of the default
 * configuration (asked for with a null name; "TLS" when unset), and
 * "ssl.configuration.<name>.protocol" defines the configuration <name>. A socket factory is made
 * from a JDK SSLContext for the configuration's protocol.
 */
package com.ibm.websphere.ssl;

import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class JSSEHelper {

	/** Property holding a configuration's protocol. */
	public static final String SSL_PROTOCOL = "com.ibm.ssl.protocol";
	/** Property holding a configuration's name. */
	public static final String SSL_ALIAS = "com.ibm.ssl.alias";

	private static final JSSEHelper instance = new JSSEHelper();

	public static JSSEHelper getInstance() {
		return instance;
	}

	/**
	 * @param sslAliasName the configuration's name, or null for the default configuration
	 * @param connectionInfo the outbound connection's direction, host, port and end point
	 * @param listener not used
	 * @return the configuration's properties
	 * @throws SSLException if there is no configuration of that name
	 */
	public Properties getProperties(String sslAliasName, Map connectionInfo, Object listener) throws SSLException {
		String protocol;
		if (sslAliasName == null) {
			protocol = System.getProperty("ssl.configuration.protocol", "TLS");
		} else {
			protocol = System.getProperty("ssl.configuration." + sslAliasName + ".protocol");
			if (protocol == null) {
				throw new SSLException("No SSL configuration named " + sslAliasName);
			}
		}
		Properties props = new Properties();
		props.setProperty(SSL_PROTOCOL, protocol);
		if (sslAliasName != null) {
			props.setProperty(SSL_ALIAS, sslAliasName);
		}
		return props;
	}

	/**
	 * @return a socket factory of a JDK SSLContext for the protocol in the properties
	 * @throws SSLException if the JDK has no such protocol
	 */
	public SSLSocketFactory getSSLSocketFactory(Map connectionInfo, Properties props) throws SSLException {
		try {
			SSLContext context = SSLContext.getInstance(props.getProperty(SSL_PROTOCOL));
			context.init(null, null, null);
			return context.getSocketFactory();
		} catch (GeneralSecurityException e) {
			throw new SSLException(e);
		}
	}
}
