/*
 * Stand-in for the connector of the application server's REST JMX connector client, which no registry
 * serves. It hands its calls on to the JDK's RMI connector at the same host and port. A call of the
 * collective controller's RoutingContext "assignServerContext" that the controller accepts routes the
 * later calls of this connection to that member's own JMX endpoint, which the controller's
 * "getServerEndpoint" gives as "host:port".
 */
package com.ibm.ws.jmx.connector.client.rest;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

class RestConnector implements JMXConnector {

	private static final ObjectName ROUTING_CONTEXT = routingContext();

	private final JMXConnector controller;
	private final Map<String, Object> environment = new HashMap<String, Object>();
	private JMXConnector member;
	private MBeanServerConnection target;
	private MBeanServerConnection connection;

	RestConnector(String endpoint, Map<String, ?> environment) throws IOException {
		if (environment != null) {
			this.environment.putAll(environment);
		}
		// In this stub the connection runs over the JDK RMI connector, not over HTTPS to the
		// server's JMX REST endpoint as the application server's REST connector client does, so
		// any HTTPS or SSL settings in the environment have no effect here.
		controller = JMXConnectorFactory.newJMXConnector(rmiURL(endpoint), this.environment);
	}

	private static ObjectName routingContext() {
		try {
			return new ObjectName("WebSphere:feature=collectiveController,type=RoutingContext,name=RoutingContext");
		} catch (MalformedObjectNameException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JMXServiceURL rmiURL(String endpoint) throws IOException {
		return new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + endpoint + "/jmxrmi");
	}

	@Override
	public void connect() throws IOException {
		connect(null);
	}

	@Override
	public synchronized void connect(Map<String, ?> env) throws IOException {
		if (env != null) {
			environment.putAll(env);
		}
		controller.connect(environment);
		MBeanServerConnection mbsc = controller.getMBeanServerConnection();
		target = mbsc;
		connection = (MBeanServerConnection) Proxy.newProxyInstance(MBeanServerConnection.class.getClassLoader(),
				new Class<?>[] { MBeanServerConnection.class }, (proxy, method, args) -> {
					try {
						if (method.getName().equals("invoke") && ROUTING_CONTEXT.equals(args[0])) {
							Object result = method.invoke(mbsc, args);
							if ("assignServerContext".equals(args[1]) && Boolean.TRUE.equals(result)) {
								route(mbsc, (Object[]) args[2]);
							}
							return result;
						}
						return method.invoke(currentTarget(), args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	private synchronized MBeanServerConnection currentTarget() {
		return target;
	}

	/**
	 * Connects to the member's own endpoint and sends the later calls there.
	 */
	private synchronized void route(MBeanServerConnection mbsc, Object[] member) throws Exception {
		String endpoint = (String) mbsc.invoke(ROUTING_CONTEXT, "getServerEndpoint", member,
				new String[] { "java.lang.String", "java.lang.String", "java.lang.String" });
		JMXConnector memberConnector = JMXConnectorFactory.connect(rmiURL(endpoint), environment);
		if (this.member != null) {
			this.member.close();
		}
		this.member = memberConnector;
		target = memberConnector.getMBeanServerConnection();
	}

	@Override
	public synchronized MBeanServerConnection getMBeanServerConnection() throws IOException {
		if (connection == null) {
			throw new IOException("Not connected");
		}
		return connection;
	}

	@Override
	public MBeanServerConnection getMBeanServerConnection(Subject delegationSubject) throws IOException {
		return getMBeanServerConnection();
	}

	@Override
	public synchronized void close() throws IOException {
		if (member != null) {
			member.close();
		}
		controller.close();
	}

	@Override
	public void addConnectionNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) {
		controller.addConnectionNotificationListener(listener, filter, handback);
	}

	@Override
	public void removeConnectionNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
		controller.removeConnectionNotificationListener(listener);
	}

	@Override
	public void removeConnectionNotificationListener(NotificationListener l, NotificationFilter f, Object handback)
			throws ListenerNotFoundException {
		controller.removeConnectionNotificationListener(l, f, handback);
	}

	@Override
	public String getConnectionId() throws IOException {
		return controller.getConnectionId();
	}
}
