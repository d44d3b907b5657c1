package com.ralsalor.common.util.jmx;

import com.ralsalor.common.type.NodeInformation;
import com.ralsalor.common.util.JNDIUtils;
import com.ralsalor.common.util.server.runtime.RuntimeDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang3.StringUtils;

/**
 * This class should be used on IBM Liberty JVM
 */
public class LibertyRuntimeMBeanHandler extends RuntimeMBeanHandler {

    protected Logger logger = Logger.getLogger(LibertyRuntimeMBeanHandler.class.getName());
    protected String sClassName = LibertyRuntimeMBeanHandler.class.getName();
    /**
     * Cached after the first successful connection and returned as is until close() clears it.
     */
    protected MBeanServerConnection mbsc = null;
    protected JMXBeanRegister register = null;

    /**
     * JNDI entry holding comma-separated "hostname:port" replica endpoints, tried in order when
     * the main REST connection fails in a cluster.
     */
    public static final String JMX_REPLICA_ENDPOINTS = "ibm.ralsalor.admin.jmx.replica";

    /**
     * Constructor
     * @param pHostName the current hostname of the current node.
     */
    public LibertyRuntimeMBeanHandler(String pHostName){
        super(pHostName);
        register = new LibertyJMXRegister();
    }

    /**
     * Constructor without the provided hostname.
     * <br/>(equivalent to {@link #LibertyRuntimeMBeanHandler(String)} with a value of null)
     */
    public LibertyRuntimeMBeanHandler(){
        this(null);
    }

    /**
     * Retrieve the MBeanServerConnection.
     * For a local host, this method first looks for the system properties
     * com.sun.management.jmxremote.port and java.rmi.server.hostname
     * and opens an RMI connection if both are set.
     * Otherwise it looks up the JNDI entries:
     * ibm.ralsalor.admin.jmx.port
     * ibm.ralsalor.admin.jmx.host
     * then creates a JMXConnector over REST with the credentials from:
     * ibm.ralsalor.admin.jmx.user
     * ibm.ralsalor.admin.jmx.pwd
     * In a cluster, the replicas listed in ibm.ralsalor.admin.jmx.replica
     * are tried when the main connection fails.
     * 
     * @return the retrieved MBeanServerConnection
     */
    @Override
    protected MBeanServerConnection getMBeanServerConnection() throws Exception{
        String sourceMethod = "getMBeanServerConnection";
        logger.entering(sClassName, sourceMethod, new Object[]{mHostName});
        try{
            if (mbsc != null){
                /* the connnection exists: reuse it */
                logger.fine("reusing the JMX connection:"+mbsc);
                return mbsc;
            }
            JMXServiceURL url = null;
            
            // The RMI path is considered only for a null host or "localhost", compared
            // case-insensitively.
            if ((mHostName == null) || (mHostName.equalsIgnoreCase("localhost")))
            {
              // this is a local connection, so look to see if there is a managed
              // jmx server
              String port = System.getProperty("com.sun.management.jmxremote.port");

              // An explicit host takes precedence over java.rmi.server.hostname.
              String serverName = (mHostName != null) ? mHostName
                                                     : System.getProperty("java.rmi.server.hostname");
              // Both values are required. Otherwise the JNDI REST configuration below is used.
              if ((port != null) && (serverName != null))
              {
                mbsc = getRMIConnection(serverName, port, null);
                return mbsc;
              }
            }

            String jmxPort = JNDIUtils
                              .globalScopeLookup("ibm.ralsalor.admin.jmx.port");
            String jmxHost = JNDIUtils
                              .globalScopeLookup("ibm.ralsalor.admin.jmx.host");

            // isNumeric rejects empty strings, signs and decimal points before parseInt. A digit
            // string too long for an int still throws NumberFormatException.
            if ((jmxPort != null) && StringUtils.isNumeric(jmxPort) && (jmxHost!= null))
            {
              String jmxUser = JNDIUtils
                                .globalScopeLookup("ibm.ralsalor.admin.jmx.user");
              String jmxPwd = JNDIUtils
                               .globalScopeLookup("ibm.ralsalor.admin.jmx.pwd");

              Properties environment = new Properties();
              environment.put(
                  "jmx.remote.credentials",
                  new String[] { jmxUser, decode(jmxPwd) });
              environment.put(
                  "jmx.remote.protocol.provider.pkgs",
                  "com.ibm.ws.jmx.connector.client");
              url =
                  new JMXServiceURL("REST", jmxHost, Integer.parseInt(jmxPort),
                      "/IBMJMXConnectorREST");

              logger.info("Establishing REST connection to " + url.toString());
              try{
                  // Stored in connector so close() can close it.
                  connector = JMXConnectorFactory.connect(url, (Map) environment);
                  mbsc = connector.getMBeanServerConnection();
                  logger.info("Successful REST connection to " + url.toString());
              }catch(Exception e){
                  logger.info("Impossible to establish a REST connection to : " + url.toString());
                  
                  // Replicas are tried only in a cluster. Outside one, the main endpoint's
                  // exception propagates.
                  if(RuntimeDetector.isCluster()){
                      String replicaEndpoints = JNDIUtils.globalScopeLookup(JMX_REPLICA_ENDPOINTS);
                      if(replicaEndpoints != null && !replicaEndpoints.isEmpty()){
                          
                          // Example: "hostA:9443,hostB:9443" gives two endpoints tried in that
                          // order. Entries are not trimmed.
                          List<String> replicas = Arrays.asList(replicaEndpoints.split(","));
                          logger.info("Following replicas are defined : " + replicas);
                          
                          for(String replica : replicas){
                              if(!replica.contains(":") || !StringUtils.isNumeric(replica.split(":", -1)[1])){
                                  logger.info("Replica endpoint "+ replica +" is invalid. Format must be 'hostname:port'");
                                  continue;
                              }
                              // Only the first two parts are used. A blank or non-numeric port is
                              // skipped above as invalid.
                              String[] endpoint = replica.split(":");
                              url = new JMXServiceURL("REST", endpoint[0], Integer.parseInt(endpoint[1]),
                                      "/IBMJMXConnectorREST");
                              logger.info("Establishing REST connection to replica : " + url.toString());
                              try{
                                  connector = JMXConnectorFactory.connect(url, (Map) environment);
                                  mbsc = connector.getMBeanServerConnection();
                                  logger.info("Successful REST connection to replica : " + url.toString());
                                  // The first replica that connects wins and is cached in mbsc for
                                  // later calls.
                                  return mbsc;
                                  
                              }catch(Exception ex){
                                  logger.info("Impossible to establish a REST connection to replica : " + url.toString());
                              }
                          }
                          // When every replica fails, the main endpoint's exception is rethrown,
                          // not a replica's.
                          throw e;
                          
                      }else{
                          throw e;
                      }
                      
                      
                  } else{
                      throw e;
                  }
                  
              }
              return mbsc;
            } else
            {
              throw new Exception("No JMX connector is configured");
            }


        }catch(Exception e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }finally{
            logger.exiting(sClassName, sourceMethod);
        }
    }


    /**
     * Retrieve all the projects that have a specified mbean query type under them
     * @param packageName
     * @param type the mbean query type
     * @return the list of available projects
     * @throws Exception if an error occurs
     */
    @Override
    public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
        String sourceMethod = "getAvailableProjects";
        logger.entering(sClassName, sourceMethod);
        try{
            Set<String> results = new HashSet<String>();
            // The "*" qualifier asks for every qualifier of this type. The Set removes duplicates.
            MBeansList registeredMBeans = getRegisteredMBean("*",packageName,type);
            Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
    
            while (iter.hasNext()){
                results.add(iter.next().getKeyProperty("qualifier"));
            }
            return results;
        }catch(Exception e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }finally{
            logger.exiting(sClassName, sourceMethod);
        }
    }


    /** 
     * Retrieve a generic MBean
     * @param qualifier
     * @param packageName
     * @param type
     * @return the retrieved MBeans
     * @throws Exception
     */
    @Override
    public MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception {
        String sourceMethod = "getRegisteredMbean";
        logger.entering(sClassName, sourceMethod);
        try{
			MBeansList result = new MBeansList();
			ObjectName objName = register.getMBeanQuery(packageName, type, qualifier);
			// Reuses the cached connection when one exists.
			mbsc = getMBeanServerConnection();
			Set<ObjectName> objs = mbsc.queryNames(objName, null);
			// An empty match is logged and returns a result with no names set, not an exception.
			if (objs == null || objs.isEmpty()) {
				logger.info("Bean '"+qualifier+"' does not exist.");				
			} else {
				result.setObjectNames(objs);
			}
			return result;
        }catch(Exception e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }finally{
            logger.exiting(sClassName, sourceMethod);
        }
    }

    /**
     * Get More details on the mbean environment (such as: application server name, liberty farm
     * @param mbean
     * @return the environment details
     */
    @Override
    public String[] getMBeanEnvDetail(ObjectName mbean) {
        // One element only, unlike the farm handler, which adds the server id.
        String[] env = new String[1];
        env[0] = "Liberty";
        return env;
    }


    @Override
    public void close() throws IOException {
        String sourceMethod = "close";
        logger.entering(sClassName, sourceMethod);
        try{
            // Clearing mbsc makes the next getMBeanServerConnection reconnect. It is cleared
            // even if connector.close() throws.
            if (this.mbsc != null){
                try {
                    connector.close();
                } finally {
                    mbsc = null;
                }
            }
        }catch(RuntimeException e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }catch(IOException e){
            logger.info("Exception on the close of the JMX connection " +  e.getMessage());
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }finally{
            logger.exiting(sClassName, sourceMethod);
        }
    }

    /**
     * Get the node information
     * @return the node information
     */
    @Override
    public NodeInformation getNodeInformation() {
        String serverNameKey = "wlp.server.name";
        String serverVersion = getServerVersion();
        return new NodeInformation(System.getProperty(serverNameKey), "", "", serverVersion);
    }



    @Override
    protected String getServerVersion() {
        String serverVersion = null;
        // With wlp.install.dir unset, the file is looked up relative to the working directory. A
        // read failure returns a message instead of throwing.
        String installDir = System.getProperty("wlp.install.dir");
        File libertyVersion = new File(installDir , "lib/versions/WebSphereApplicationServer.properties" );
        try {
            Properties p = new Properties();
            try (FileInputStream fins = new FileInputStream (libertyVersion)) {
                p.load(fins);
            }
            serverVersion = p.getProperty("com.ibm.websphere.productVersion");
        } catch (IOException e) {
            serverVersion = "can't find version from:" + libertyVersion.getAbsoluteFile().toString();
        }
        return serverVersion;
    }

}
