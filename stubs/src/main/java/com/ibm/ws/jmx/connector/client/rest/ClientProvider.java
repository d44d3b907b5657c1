/*
 * Stand-in for the client of the application server's REST JMX connector (package
 * com.ibm.ws.jmx.connector.client), which no registry serves. JMXConnectorFactory finds this provider for
 * "service:jmx:rest://host:port/..." URLs when "jmx.remote.protocol.provider.pkgs" names that package; the
 * connector it makes reaches the JDK's RMI connector at service:jmx:rmi:///jndi/rmi://host:port/jmxrmi,
 * with the credentials of the environment handed on.
 */
package com.ibm.ws.jmx.connector.client.rest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;

public class ClientProvider implements JMXConnectorProvider {

	@Override
	public JMXConnector newJMXConnector(JMXServiceURL serviceURL, Map<String, ?> environment) throws IOException {
		if (!"rest".equals(serviceURL.getProtocol())) {
			throw new MalformedURLException("Protocol not rest: " + serviceURL.getProtocol());
		}
		return new RestConnector(serviceURL.getHost() + ":" + serviceURL.getPort(), environment);
	}
}
