package com.ralsalor.common.util.jmx;

import com.ralsalor.common.type.NodeInformation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the handlers that find the runtime MBeans of a server, a farm or a collective.
 */
public abstract class RuntimeMBeanHandler {

    private static final Logger sLogger = Logger.getLogger(RuntimeMBeanHandler.class.getName());

    private static final String XOR_PREFIX = "{xor}";

    /**
     * The host name given at construction, may be null.
     */
    protected String mHostName;

    /**
     * The connector of the single connection, closed by close().
     */
    protected JMXConnector connector;

    /**
     * Constructor
     * @param hostName the current hostname of the current node
     */
    public RuntimeMBeanHandler(String hostName) {
        mHostName = hostName;
    }

    /**
     * @return the single MBeanServerConnection of this handler
     * @throws Exception if no connection can be made
     */
    protected abstract MBeanServerConnection getMBeanServerConnection() throws Exception;

    /**
     * @param objName an MBean found by this handler
     * @return the connection serving that MBean, the single connection unless overridden
     * @throws Exception if no connection can be made
     */
    public MBeanServerConnection getMBeanServerConnection(ObjectName objName) throws Exception {
        return getMBeanServerConnection();
    }

    public abstract Set<String> getAvailableProjects(String packageName, String type) throws Exception;

    public abstract MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception;

    public abstract String[] getMBeanEnvDetail(ObjectName mbean);

    public abstract void close() throws IOException;

    public abstract NodeInformation getNodeInformation();

    protected abstract String getServerVersion();

    /**
     * Opens the JDK's RMI connector at service:jmx:rmi:///jndi/rmi://host:port/jmxrmi and keeps it in connector.
     * @param host the host of the RMI registry
     * @param port the port of the RMI registry
     * @param environment the connector environment, may be null
     * @return the MBeanServerConnection
     * @throws IOException if the connection fails
     */
    protected MBeanServerConnection getRMIConnection(String host, String port, Map<String, ?> environment) throws IOException {
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
        sLogger.info("Establishing RMI connection to " + url);
        connector = JMXConnectorFactory.connect(url, environment);
        return connector.getMBeanServerConnection();
    }

    /**
     * Closes a connector that is no longer used. The connection is dropped either way, so a failure
     * to close it is ignored.
     * @param jmxConnector the connector, may be null
     */
    protected static void closeConnector(JMXConnector jmxConnector) {
        if (jmxConnector != null) {
            try {
                jmxConnector.close();
            } catch (IOException e) {
                // already broken
            }
        }
    }

    /**
     * Gives the clear text of a stored JMX password: "{xor}" followed by the base64 of its bytes, each xor '_'.
     * Any other text, and null, is returned unchanged.
     * @param password the stored password
     * @return the clear password
     */
    protected static String decode(String password) {
        if (password == null || !password.startsWith(XOR_PREFIX)) {
            return password;
        }
        byte[] bytes = Base64.getDecoder().decode(password.substring(XOR_PREFIX.length()));
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ '_');
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
