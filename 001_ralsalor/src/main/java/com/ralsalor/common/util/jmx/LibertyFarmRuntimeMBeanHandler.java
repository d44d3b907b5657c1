package com.ralsalor.common.util.jmx;

import com.ralsalor.common.server.farm.FarmNode;
import com.ralsalor.common.server.farm.FarmNodesFactory;
import com.ralsalor.common.type.NodeInformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Class used to query a Liberty Farm
 *
 */
public class LibertyFarmRuntimeMBeanHandler extends RuntimeMBeanHandler {

    /**
     * The logger and class name are static, so every handler instance and the inner callable share
     * them as the source class in logp, entering and exiting calls.
     */
    protected static Logger logger = Logger.getLogger(LibertyFarmRuntimeMBeanHandler.class.getName());
    protected static String sClassName = LibertyFarmRuntimeMBeanHandler.class.getName();
    /**
     * key = serverid corresponding of a node
     * data = JMX connection
     */
    protected Hashtable<String,JMXConnector> connectors;
        
    /**
     * JMX Connection to an mbean server of one specific server (serverid) of a node
     * @see Callable 
     */
    protected class NodeConnectionCallable implements Callable<MBeansList>{

        /**
         * Exactly one of mFarmNode and mServerid is set. A non-null mFarmNode means open a new
         * connection, otherwise reuse the one cached under mServerid.
         */
        private ObjectName mMbeanName;
        private FarmNode mFarmNode;
        private String mServerid;
        
       /**
        * Constructor
        * @param pMBeanName mbean query to resolve
        * @param pFarmNode the FarmNode of a node to searched (<b>must be null if the connection already exists</b>)
        * @param pServerid the server id of the node to search (<b>must be null if the connection does not exists</b> 
        */
        NodeConnectionCallable(ObjectName pMBeanName, FarmNode pFarmNode, String pServerid){
            mMbeanName = pMBeanName;
            mFarmNode = pFarmNode;
            mServerid = pServerid;
        }
        
        @Override
        public MBeansList call() throws Exception {
            String sourceClass = sClassName + ".NodeConnectionCallable";
            String sourceMethod = "call";
            logger.entering(sourceClass, "call");
            try{
                MBeansList result = new MBeansList();
                JMXConnector jmxConnector = null;
                // serverid is assigned before any call that can throw, so the catch below can
                // report which server failed.
                String serverid = null;
                try{                
                    if (mFarmNode != null){
                        /* connexion request for a newly detected server */
                        logger.logp(Level.FINE,sourceClass,sourceMethod,"Connecting to new server "+mFarmNode.getServerID());
                        serverid = mFarmNode.getServerID();
                        jmxConnector = getJMXConnector(mFarmNode);
                    }else{
                        /* connection request to reuse the connection of already opened contact with the server */
                        logger.logp(Level.FINE,sourceClass,sourceMethod,"Reusing the connection for "+mServerid);
                        // Returns null if the entry was removed after this task was submitted. The
                        // NullPointerException on the next line is then caught below and reported
                        // as a failing server.
                        jmxConnector = connectors.get(mServerid);
                        serverid = mServerid;                
                    }
                    MBeanServerConnection mbsc = jmxConnector.getMBeanServerConnection();
                    result.setObjectNames(mbsc.queryNames(mMbeanName, null));
                    // The connector is cached only after a successful query. A server whose first
                    // query fails is never stored, so the next search tries a fresh connection.
                    if (mFarmNode != null){
                        /* update the connector if the request was to initiate a new connection */
                        connectors.put(mFarmNode.getServerID(), jmxConnector);
                    }
                }catch(Exception e){
                    /* send the error and discard the connection */
                    if (connectors != null && connectors.containsKey(serverid)){
                        // Dropping the entry makes the next search treat this server as newly
                        // detected and reconnect.
                        connectors.remove(serverid);
                    }
                    // The connector, new or cached, is closed with it.
                    closeConnector(jmxConnector);
                    // The failure is recorded in the result instead of thrown, so one unreachable
                    // server does not abort the aggregation of the others.
                    result.addFailingServer(serverid);
                    logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Exception "+e.getLocalizedMessage()+" [server id = "+serverid+"]");
                }
                logger.exiting(sourceClass, sourceMethod,result);
                return result;
            }catch(Exception e){
                logger.throwing(sourceClass, sourceMethod,e);
                throw e;
            }
        }
        
    }
        
    /**
     * Constructor
     * @param pHostName the current hostname of the current node
     */
    public LibertyFarmRuntimeMBeanHandler(String pHostName){
        super(pHostName);        
    }

    /**
     * Constructor without the provided hostname.
     * <br/>(equivalent to {@link #LibertyFarmRuntimeMBeanHandler(String)} with a value of null)
     */
    public LibertyFarmRuntimeMBeanHandler(){
        this(null);
    }
        
    @Override
    protected MBeanServerConnection getMBeanServerConnection()throws Exception{
        // This handler holds no single connection. Connections are per server and resolved from
        // the ObjectName overload.
        return null;
    }

    @Override
    public MBeanServerConnection getMBeanServerConnection(ObjectName objName) throws Exception{
        String sourceMethod = "getMBeanServerConnection";
        logger.entering(sClassName, sourceMethod,objName);
        try{
            /* look for the server id servicing the mbean */
            String serverid = objName.getKeyProperty("serverid");
           /* retrieve the connection */
            JMXConnector jmxConnector = connectors.get(serverid);
            // connectors stays null until the first search, and Hashtable rejects null keys. So a
            // call before any search, or a name without a serverid key, throws
            // NullPointerException before this check.
            if (jmxConnector==null){
                throw new Exception("Impossible to get the connection for "+serverid);
            }
            MBeanServerConnection mbsc = jmxConnector.getMBeanServerConnection();
            logger.exiting(sClassName, sourceMethod,mbsc);
            return mbsc;
        }catch(Exception e){
            logger.throwing(sClassName, sourceMethod,e);
            throw e;
        }
    }

    @Override
    public Set<String> getAvailableProjects(String packageName, String type) throws Exception {
        String sourceMethod = "getAvailableProjects";
        logger.entering(sClassName, sourceMethod);
        try{
            Set<String> results = new HashSet<String>();
            // The "*" qualifier makes the query match every qualifier on every server.
            MBeansList registeredMBeans = getRegisteredMBean("*",packageName,type);
            Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
            while (iter.hasNext()){
                // The Set keeps one entry per project even when several servers register the same
                // qualifier.
                results.add(iter.next().getKeyProperty("qualifier"));
            }
            logger.exiting(sClassName, sourceMethod,results);
            return results;
        }catch(Exception e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }
    }

    @Override
    public MBeansList getRegisteredMBean(String qualifier, String packageName, String type) throws Exception {
        String sourceMethod = "getRegisteredMBean";
        logger.entering(sClassName, sourceMethod);
        try{
            /* determine the mbean query */
            ObjectName objName = getMBeanQuery(packageName, type, qualifier);
            /* retrieve the node list of the farm */
            FarmNode[] nodes = FarmNodesFactory.getNodesList();            
            /* search the mbeans that matches the query */
            MBeansList result = searchRegisteredMBeans(nodes, objName);
            logger.exiting(sClassName, sourceMethod, result);
            return result;
        }catch(Exception e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }
    }

    
    @Override
    public String[] getMBeanEnvDetail(ObjectName mbean) {
        String sourceMethod = "getMBeanEnvDetail";
        logger.entering(sClassName, sourceMethod, mbean);
        try{
            String[] env = new String[2];
            env[0] = "Liberty farm";
            // Null when the name has no serverid key.
            env[1] = mbean.getKeyProperty("serverid");
            logger.exiting(sClassName, sourceMethod, Arrays.asList(env));
            return env;
        }catch(RuntimeException e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }
    }

        
    @Override
    public synchronized void close() throws IOException {
        /* close the connections; the next search connects again */
        if (connectors != null) {
            for (JMXConnector jmxConnector : connectors.values()) {
                closeConnector(jmxConnector);
            }
            connectors.clear();
        }
    }

    
    /**
     * name is the qualifier. Example: ("pkg", "T", "app") gives
     * "pkg:type=T,qualifier=app,serverid=*". With name null the result is "pkg:type=T", which is
     * not a pattern and matches only that exact name. A null packageName makes the StringBuilder
     * constructor throw NullPointerException.
     */
    private ObjectName getMBeanQuery(String packageName, String type, String name)
        throws MalformedObjectNameException{
        String sourceMethod = "getMBeanQuery";
        logger.entering(sClassName, sourceMethod);
        try{
            StringBuilder objName = new StringBuilder(packageName).append(":type=").append(type);
            if (name != null) {
              objName.append(",qualifier=").append(name);
              objName.append(",serverid=*");
            }
            String result = objName.toString();
            logger.exiting(sClassName,sourceMethod,result);
            return new ObjectName(result);
        }catch(RuntimeException e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }catch(MalformedObjectNameException e){
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }
    }

    /**
     * Retrieve the JMX Connector
     * @param mFarmNode the farm node to connect to
     * @return the JMX Connector
     * @throws Exception if an error occurs during retrieval of the JMX Connector
     */
    private static JMXConnector getJMXConnector(FarmNode mFarmNode) throws Exception{
        String sourceMethod = "getJMXConnector";
        logger.entering(sClassName, sourceMethod);
        try{
            String jmxPort = mFarmNode.getJmxPortNumber();
            String jmxHost = mFarmNode.getHost();
            String jmxUser = mFarmNode.getAdminUser();
            String jmxPwd = mFarmNode.getAdminPassword();
            Properties environment = new Properties();
            // Standard JMX credentials entry: a String array of user then password. The stored
            // password goes through decode first.
            environment.put("jmx.remote.credentials",  new String[] {jmxUser,  decode(jmxPwd)});
            environment.put("jmx.remote.protocol.provider.pkgs","com.ibm.ws.jmx.connector.client");
            JMXServiceURL url = new JMXServiceURL("REST",jmxHost,Integer.parseInt(jmxPort),"/IBMJMXConnectorREST");
            logger.logp(Level.FINE, sClassName, sourceMethod, "JMXServiceURL = "+url);
            logger.info("Establishing REST connection on " + url.toString());
           // Raw Map cast because Properties is a Map<Object,Object> while connect expects
           // Map<String,?>.
           return JMXConnectorFactory.connect(url,(Map) environment);
        }catch(Exception e){
            logger.logp(Level.SEVERE, sClassName, sourceMethod, "Exception "+e.getLocalizedMessage());
            logger.throwing(sClassName, sourceMethod, e);
            throw e;
        }finally{
            logger.exiting(sClassName, sourceMethod);
        }
    }

    /**
     * Allow the search of the mbeans that match the specified mbean query.
     * <br/>(based on {@link Callable}, {@link ExecutorService} and {@link Future} )
     * 
     * @param pNodes the nodes to search
     * @param pObjName the mbean query to search
     * @return the mbeans found
     * @throws Exception if an error occurs
     */
    private synchronized MBeansList searchRegisteredMBeans(FarmNode[] pNodes, ObjectName pObjName) throws Exception{
        String sourceMethod = "searchRegisteredMBeans";
        logger.entering(sClassName, sourceMethod);
        try{
            try{
                MBeansList result = new MBeansList();
                if (connectors == null){
                    /* initialize the connection table */
                    connectors = new Hashtable<String, JMXConnector>();
                }
                /*
                 * submit the mbeanservers connections to an executor, one task per server 
                 */
                HashSet<String> handled = new HashSet<String>();
                List<Future<MBeansList>> list = new ArrayList<Future<MBeansList>>();
                // A single thread runs the tasks one after another, not in parallel. A new
                // executor is created per search and shut down once all results are collected.
                ExecutorService exec = Executors.newSingleThreadExecutor();
                for (FarmNode node : pNodes){
                    String serverid = node.getServerID();
                    if (!handled.contains(serverid)){
                        handled.add(serverid);
                        // New or existing is decided at submission time. The task runs later on
                        // the executor thread.
                        if (connectors.get(serverid) == null) {
                            /* this is a newly detected server */
                            logger.logp(Level.FINE, sClassName, sourceMethod, "New node detected "+serverid);
                            NodeConnectionCallable call = new NodeConnectionCallable(pObjName, node,null);
                            Future<MBeansList> submit = exec.submit(call);
                            list.add(submit);
                        } else {
                            /* this is a server that has already been contacted */
                            logger.logp(Level.FINE, sClassName, sourceMethod, "Existing node detected "+serverid);
                            NodeConnectionCallable call = new NodeConnectionCallable(pObjName, null,serverid);
                            Future<MBeansList> submit = exec.submit(call);
                            list.add(submit);
                        }
                    }
                }
                /* aggregate the results */
                for (Future<MBeansList> future : list){
                    // Blocks until the task ends. call() turns connection and query failures into
                    // failing servers, so get throws ExecutionException only for errors outside
                    // that handling.
                    MBeansList mbeans = future.get();
                    if (mbeans!=null){
                        logger.logp(Level.FINE, sClassName, sourceMethod, "Mbeans found "+mbeans);
                        result.add(mbeans);
                    }
                }
                exec.shutdown();
                
                /* enable to discard the old connections no more relevant */
                Enumeration<String> enumKey = connectors.keys();
                while(enumKey.hasMoreElements()){
                    String key = enumKey.nextElement();
                    boolean found = false;
                    for (FarmNode node : pNodes){
                        String serverid = node.getServerID();
                        if (key.equals(serverid)){
                            found = true;
                            break;
                        }
                    }
                    if (!found){
                        logger.logp(Level.FINE, sClassName, sourceMethod, "Connection for "+key+" is no more active");
                        closeConnector(connectors.remove(key));
                    }
                }
                
                
                return result;
            }catch(Exception e){
                logger.throwing(sClassName, sourceMethod,e);
                throw e;
            }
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
        // The version text gets " (farm)" appended to tell this handler apart from the
        // single-server one.
        String version = getServerVersion() + " (farm)";
        // The server name is null when wlp.server.name is not set.
        return new NodeInformation(System.getProperty(serverNameKey), "", "", version);
    }

    @Override
    protected String getServerVersion() {
        String serverVersion = null;
        String installDir = System.getProperty("wlp.install.dir");
        // With wlp.install.dir unset the parent is null, and the path resolves relative to the
        // working directory.
        File libertyVersion = new File(installDir , "lib/versions/WebSphereApplicationServer.properties" );
        try {
            Properties p = new Properties();
            try (FileInputStream fins = new FileInputStream (libertyVersion)) {
                p.load(fins);
            }
            // Null if the file lacks the key. A read failure yields a message string instead of an
            // exception, so callers always get text.
            serverVersion = p.getProperty("com.ibm.websphere.productVersion");
        } catch (IOException e) {
            serverVersion = "can't find version from:" + libertyVersion.getAbsoluteFile().toString();
        }
        return serverVersion;
    }


}
