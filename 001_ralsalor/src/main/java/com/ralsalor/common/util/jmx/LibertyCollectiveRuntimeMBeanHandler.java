/*
 * Finds MBeans across the servers of a collective and hands out the JMX connection that reaches
 * the server hosting each one. The collective controller MBeans on the local platform MBean server
 * list the clusters, the members of each cluster and each member's status; a member is a
 * comma-separated host, user directory and server name. getAvailableProjects picks one started
 * member per cluster, queries it for runtime MBeans and records which cluster hosts each
 * qualifier. getRegisteredMBean then searches every member of that cluster through
 * searchRegisteredMBeans. Each member search runs as a NodeConnectionCallable that reuses or opens
 * a routed connection, stores it in connectors and maps each found serverid to its member, which
 * getMBeanServerConnection later reads back.
 */
package com.ralsalor.common.util.jmx;

import com.ralsalor.common.type.NodeInformation;
import com.ralsalor.common.util.JNDIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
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
 * Keeps lookup tables that searches fill and later calls read; searchRegisteredMBeans and close
 * are synchronized on the instance, so a close cannot run in the middle of a search.
 */
public class LibertyCollectiveRuntimeMBeanHandler extends RuntimeMBeanHandler
{

	protected static Logger logger = Logger.getLogger(
			LibertyCollectiveRuntimeMBeanHandler.class.getName());

	protected static String sClassName = LibertyCollectiveRuntimeMBeanHandler.class.getName();

	/**
	 * Maps each member string to the connection routed to it; created on the first search, its
	 * entries are removed and closed when a member query fails or the member is no longer listed.
	 */
	protected Hashtable<String, MBeanServerConnection> connectors;

	/**
	 * Maps each runtime qualifier to the cluster it was found in; rebuilt by every
	 * getAvailableProjects call, so a qualifier found in two clusters keeps the cluster visited
	 * last.
	 */
	protected Hashtable<String, String> runtimeCluster;

	/**
	 * Maps each serverid key of a found MBean to the member that returned it; entries are only
	 * added, and the first member to report a serverid keeps it.
	 */
	protected Hashtable<String, String> serverids;

	/**
	 * The local platform MBean server, set by getClusters; getClusterMembers and isMemberStarted
	 * invoke on it, so getClusters must have run first, which getAvailableProjects does before any
	 * search.
	 */
	protected MBeanServerConnection mbsc;

	/**
	 * The connector behind each connection made by createMBeanConnection, kept by identity so that
	 * it can be closed.
	 */
	protected Map<MBeanServerConnection, JMXConnector> jmxConnectors = new IdentityHashMap<MBeanServerConnection, JMXConnector>();

	/**
	 * Queries one member for MBeans matching a name pattern on the search executor's thread,
	 * returning the matches, or the member as a failing server.
	 */
	protected class NodeConnectionCallable implements Callable<MBeansList>
	{

		private ObjectName mMbeanName;

		/**
		 * True when no connection is stored for the member yet, so one must be opened and routed
		 * before the query.
		 */
		private boolean mNewMember;

		private String mMember;

		NodeConnectionCallable (
				ObjectName pMBeanName,
				boolean pNewMember,
				String pMember)
		{
			this.mMbeanName = pMBeanName;
			this.mMember = pMember;
			this.mNewMember = pNewMember;
		}

		@Override
		public MBeansList call() throws Exception
		{
			String sourceClass = sClassName +".NodeConnectionCallable";
			final String sourceMethod = "call";
			logger.entering(sourceClass, sourceMethod);
			// Only runtime exceptions are logged as thrown here; a checked exception, such as a
			// serverid clash from associateServeridMember, passes up unlogged and surfaces from
			// the Future as an ExecutionException.
			try{
				MBeansList result = callImpl();
				logger.exiting(sourceClass, sourceMethod, result);
				return result;
			}
			catch(RuntimeException e){
				logger.throwing(sourceClass, sourceMethod, e);
				throw e;
			}
		}

		private MBeansList callImpl() throws Exception
		{
			String sourceClass = sClassName +".NodeConnectionCallable";
			final String sourceMethod = "callImpl";

			MBeansList result = new MBeansList();
			MBeanServerConnection mbeanConnection = null;
			String member = null;

			try{

				// A new member gets its own connection, routed to it before the query; an existing
				// member reuses the stored connection.
				if ( mNewMember )
				{
					logger.logp(Level.FINE, sourceClass, sourceMethod, "Connecting and routing to new member " + mMember);
					member = mMember;
					mbeanConnection = createMBeanConnection();
					//if the connection can not be routed to the member, we return an empty result object
					if (!routeToMember(member, mbeanConnection)){
						logger.finest("Impossible to route the JMX connection to member " + member);
						// The unrouted connection is closed, not stored, so the next search treats
						// the member as new again.
						closeConnection(mbeanConnection);
						return result;
					}
				}
				else
				{
					logger.logp(Level.FINE, sourceClass, sourceMethod, "Reusing the connection for the member " + mMember);
					mbeanConnection = connectors.get(mMember);
					member = mMember;
				}

				//only query the selected member if it is active
				if (isMemberStarted(member)){
					result.setObjectNames(mbeanConnection.queryNames(mMbeanName, null));
				}
				else {
					logger.logp(Level.FINE, sourceClass, sourceMethod, "Member " + member + " is not started");
				}

				// For a new member, we add the connection to the connectors list
				if ( mNewMember )
					connectors.put(mMember, mbeanConnection);

			}
			catch(Exception e){
				//If the member is no more active
				if (connectors!=null && connectors.containsKey(member))
					connectors.remove(member);
				// Whatever failed, the member's connection is dropped from connectors and closed,
				// so the next search treats the member as new and reconnects; the null left when
				// opening the connection failed is skipped by closeConnection.
				closeConnection(mbeanConnection);
				// The member is reported as failing instead of failing the whole search.
				result.addFailingServer(member);
				logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Exception "+ e.getLocalizedMessage() + " [member = " + member + "]");
			}
			// Runs after success and failure alike; a serverid already held by another member
			// throws here, outside the catch, and ends this call with that exception.
			associateServeridMember(result, member);
			return result;
		}

	}

	/**
	 * Instantiates a <code>LibertyCollectiveRuntimeMBeanHandler</code> instance without a host name.
	 */
	public LibertyCollectiveRuntimeMBeanHandler()
	{
		this(null);
	}

	/**
	 * Instantiates a <code>LibertyCollectiveRuntimeMBeanHandler</code> instance.
	 * 
	 * @param hostName
	 *            The host name passed to the parent handler.
	 */
	public LibertyCollectiveRuntimeMBeanHandler(
		String hostName)
	{
		super(hostName);
	}

	@Override
	protected MBeanServerConnection getMBeanServerConnection() throws Exception
	{
		// Returns null because there is no single connection, only one per member, reached through
		// the ObjectName overload.
		return null;
	}

	@Override
	public MBeanServerConnection getMBeanServerConnection(ObjectName objName)
			throws Exception
	{

		final String sourceMethod = "getMBeanServerConnection";
		logger.entering(sClassName, sourceMethod, objName);

		try{
			MBeanServerConnection mbsc = null;
			// Resolves in two steps, serverid to member through serverids and member to connection
			// through connectors; both are filled only by member searches, so the MBean must have
			// been found by a search and its member's connection not dropped since.
			String serverid = objName.getKeyProperty("serverid");
			String member = this.serverids.get(serverid);
			if (member==null)
				throw new Exception( "Impossible to get the collective member of the serverid " + serverid);
			mbsc = this.connectors.get(member);
			if (mbsc==null)
				throw new Exception( "Impossible to get the connection for the collective memeber " + member);
			logger.exiting(sClassName, sourceMethod, mbsc);
			return mbsc;
		}
		catch(Exception e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	@Override
	public Set<String> getAvailableProjects(
			String packageName, String type) throws Exception
	{
		final String sourceMethod = "getAvailableProjects";
		logger.entering(sClassName, sourceMethod);
		try{
			Set<String> results = new HashSet<String>();
			// The qualifier-to-cluster table is replaced before the walk, so it holds only what
			// this call finds.
			runtimeCluster = new Hashtable<String, String>();
			Collection<String> clusters = getClusters();
			boolean started;
			for (String cluster : clusters) {
				// A cluster with no started member adds no runtimes.
				Collection<String> members = getClusterMembers(cluster);
				for (String member : members) {
					started = isMemberStarted(member);
					if (started){
						// Queries the first started member with qualifier *, giving the pattern
						// pkg:type=T,qualifier=*,serverid=*, and takes each result's qualifier key
						// as a runtime name.
						MBeansList registeredMBeans = getRegisteredMBean("*", packageName, type, member);
						Iterator<ObjectName> iter = registeredMBeans.getObjectNames().iterator();
						while (iter.hasNext()){
							String runtime = iter.next().getKeyProperty("qualifier");
							results.add(runtime);
							logger.log(Level.FINEST, "Runtime " + runtime + " deployed in cluster " + cluster);
							//associate the runtime with the cluster
							this.runtimeCluster.put(runtime, cluster);
						}
						//here we just need one node of the cluster to be running
						break;
					}
				}
			}
			logger.exiting(sClassName, sourceMethod, results);
			return results;
		}
		catch(Exception e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	@Override
	public MBeansList getRegisteredMBean(
			String qualifier,
			String packageName,
			String type) throws Exception
	{
		final String sourceMethod = "getRegisteredMBean";
		logger.entering(sClassName, sourceMethod);

		try{
			ObjectName objName = getMBeanQuery(packageName, type, qualifier);
			//special case for this class which will be invoked outside of the available runtime project method.
			if (this.runtimeCluster == null)
				getAvailableProjects(packageName, type);
			// Searches every member of the cluster recorded for the qualifier; members that are
			// not started are not queried inside the callable.
			Collection<String> members = getClusterMembers(this.runtimeCluster.get(qualifier));
			MBeansList result = searchRegisteredMBeans(members.toArray(new String[0]), objName);
			logger.exiting(sClassName, sourceMethod, result);
			return result;
		}
		catch(Exception e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	private MBeansList getRegisteredMBean(
			String qualifier,
			String packageName,
			String type,
			String member
	) throws Exception	{
		final String sourceMethod = "getRegisteredMBean";
		logger.entering(sClassName, sourceMethod, member);

		try{
			ObjectName objName = getMBeanQuery(packageName, type, qualifier);
			// Wraps one member in an array so the shared search, with its connection reuse and
			// cleanup, serves getAvailableProjects too.
			String[] members = new String[1];
			members[0] = member;
			MBeansList result = searchRegisteredMBeans(members, objName);
			logger.exiting(sClassName, sourceMethod, result);
			return result;
		}
		catch(Exception e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	@Override
	public String[] getMBeanEnvDetail(
			ObjectName mbean)
	{
		final String sourceMethod = "getMBeanEnvDetail";
		logger.entering(sClassName, sourceMethod, mbean);

		try{
			// Element 0 is a fixed environment label and element 1 the MBean's serverid key, null
			// when the name has none.
			String[] env = new String[2];
			env[0] = "Liberty Collective";
			env[1] = mbean.getKeyProperty("serverid");
			logger.exiting(sClassName, sourceMethod, Arrays.asList(env));
			return env;
		}
		catch(RuntimeException e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	@Override
	public synchronized void close() throws IOException
	{
		// Closes every member connection; the next search connects again.
		for (JMXConnector jmxConnector : jmxConnectors.values())
			closeConnector(jmxConnector);
		// Both tables are emptied, so the next search finds no stored connection and opens new
		// ones; serverids and runtimeCluster are kept.
		jmxConnectors.clear();
		if (connectors != null)
			connectors.clear();
	}

	private ObjectName getMBeanQuery(
		String packageName,
		String type,
		String name) throws MalformedObjectNameException
	{
		final String sourceMethod = "getMBeanQuery";
		logger.entering(sClassName, sourceMethod);

		try{
			// Builds domain:type=T and, when a qualifier is given, adds it and a serverid
			// wildcard; for example pkg, Runtime and r1 give
			// pkg:type=Runtime,qualifier=r1,serverid=*, while a null qualifier gives
			// pkg:type=Runtime.
			StringBuilder objName = new StringBuilder(packageName).append(":type=").append(type);
			if (name != null)
			{
				objName.append(",qualifier=").append(name);
				objName.append(",serverid=*");
			}
			String result = objName.toString();
			logger.exiting(sClassName, sourceMethod, result);
			return new ObjectName(result);
		}
		catch(RuntimeException e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
		catch(MalformedObjectNameException e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	/**
	 * Runs the MBean query on each given member, reusing existing connections
	 * or creating new ones, and closes the connections of members that are no
	 * longer in the collective.
	 */
	private synchronized MBeansList searchRegisteredMBeans(
			String[] members,
			ObjectName objName) throws Exception
	{
		final String sourceMethod = "searchRegisteredMBeans";
		logger.entering(sClassName, sourceMethod);
		try{
			MBeansList result = new MBeansList();
			Future<MBeansList> future;


			// Instantiate a connectors hashtable
			if ( null == connectors )
				connectors = new Hashtable<String, MBeanServerConnection>();

			// Iterate up all the members (existing or new)
			List<Future<MBeansList>> list = new ArrayList<Future<MBeansList>>();
			MBeansList mbeans;
			Callable<MBeansList> call;
			// A single-thread executor runs the callables one at a time in submission order, so
			// member queries never overlap and only one callable at a time changes connectors and
			// serverids.
			ExecutorService exec = Executors.newSingleThreadExecutor();

			for ( String member : members )
			{
				// A member counts as new when no connection is stored for it; the two branches
				// differ only in that flag.
				if ( null == connectors.get(member) )
				{
					logger.logp(Level.FINE, sClassName, sourceMethod, "New member detected " + member);
					call = new NodeConnectionCallable(objName, true, member);
					future = exec.submit(call);
					list.add(future);
				}
				else
				{
					logger.logp(Level.FINE, sClassName, sourceMethod, "Existing member detected " + member);
					call = new NodeConnectionCallable(objName, false, member);
					future = exec.submit(call);
					list.add(future);
				}
			}
			// The submitted callables still run; the thread ends after them even if a get throws.
			exec.shutdown();

			// Waits for each result in submission order; if a callable threw, get throws
			// ExecutionException and the search ends before the cleanup below.
			for (Future<MBeansList> f : list) {
				mbeans = f.get();
				if (null != mbeans){
					logger.logp(Level.FINE, sClassName, sourceMethod, "Mbeans found " + mbeans);
					result.add(mbeans);
				}
			}

			//Clean up un-used member connection: those of members no longer in the collective
			Collection<String> listed = new HashSet<String>(Arrays.asList(members));
			// A connection is kept when its member was searched now or still belongs to a listed
			// cluster; if listing the clusters fails, getClusters returns an empty set and only
			// the searched members keep their connections.
			for (String cluster : getClusters())
				listed.addAll(getClusterMembers(cluster));
			Enumeration<String> enumKey = connectors.keys();
			while(enumKey.hasMoreElements()) {
				String key = enumKey.nextElement();
				boolean found = false;
				// Search if the key is in the members list
				for ( String member : listed )
				{
					if ( key.equals(member) ){
						found = true;
						break;
					}
				}

				// If not, then remove the connection
				if ( !found )
				{
					logger.logp(Level.FINE, sClassName, sourceMethod, "Connection for the member " + key + " is no more active");
					// Removing keys during the enumeration is allowed because a Hashtable key
					// Enumeration is not fail-fast.
					closeConnection(connectors.remove(key));
				}
			}

			return result;
		}
		catch(Exception e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
		finally{
			logger.exiting(sClassName, sourceMethod);
		}
	}


	private Collection<String> getClusters()
	{
		final String sourceMethod = "getClusters";
		logger.entering(sClassName, sourceMethod);
		try{
			@SuppressWarnings("unchecked")
			Collection<String> clusters = new HashSet<String>();
			// Sets the shared mbsc field to the local platform MBean server, where the collective
			// controller MBeans are invoked.
			mbsc = ManagementFactory.getPlatformMBeanServer();
			// JMX get collective controller
			try
			{
				ObjectName clusterObjectName = new ObjectName(
						"WebSphere:feature=collectiveController,type=ClusterManager,name=ClusterManager");
				// Any failure, or a result that is not a Collection, leaves the empty set, so
				// callers see no clusters instead of an error.
				Object clusterObj = mbsc.invoke(clusterObjectName, "listClusterNames", new Object[] {},
						new String[] {});
				if (clusterObj instanceof Collection){
					clusters = (Collection<String>) clusterObj;
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
			logger.exiting(sClassName, sourceMethod, clusters);
			return clusters;

		}
		catch(RuntimeException e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	private Collection<String> getClusterMembers(String cluster)
	{
		final String sourceMethod = "getClusterMembers";
		logger.entering(sClassName, sourceMethod, cluster);
		try{
			Collection<String> members = new HashSet<String>();
			// JMX get collective controller
			try
			{
				ObjectName clusterObjectName = new ObjectName(
						"WebSphere:feature=collectiveController,type=ClusterManager,name=ClusterManager");
				// Passes the cluster name as the single String argument; a failure or a result
				// that is not a Collection gives an empty member set.
				Object clusterObj = mbsc.invoke(clusterObjectName, "listMembers", new Object[] { cluster },
						new String[] { "java.lang.String" });
				if (clusterObj instanceof Collection)
					members = (Collection<String>) clusterObj;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			logger.exiting(sClassName, sourceMethod, members);
			return members;

		}
		catch(RuntimeException e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	private boolean isMemberStarted(String member)
	{
		final String sourceMethod = "isMemberStarted";
		logger.entering(sClassName, sourceMethod, member);
		try{
			boolean started = false;
			// A member is host,userDir,serverName; for example h1,/srv/usr,s1 splits into host h1,
			// userDir /srv/usr and server s1, while fewer than three parts throws
			// ArrayIndexOutOfBoundsException, logged and rethrown below.
			String[] parts = member.split(",");
			String host = parts[0];
			String userDir = parts[1];
			String serverName = parts[2];

			// JMX get collective controller
			try
			{
				ObjectName serverObjectName = new ObjectName(
						"WebSphere:feature=collectiveController,type=ServerCommands,name=ServerCommands");
				Object status = mbsc.invoke(serverObjectName, "getServerStatus", new Object[] { host, userDir,
						serverName },
						new String[] { "java.lang.String", "java.lang.String", "java.lang.String" });
				// Only the exact status STARTED counts; any other value or a failed invoke means
				// not started.
				if (status instanceof String)
					if ("STARTED".equals(status))
						started = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			logger.exiting(sClassName, sourceMethod, started);
			return started;

		}
		catch(RuntimeException e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	private boolean routeToMember(String member, MBeanServerConnection mbeanConnection)
	{
		final String sourceMethod = "routeToMember";
		logger.entering(sClassName, sourceMethod, member);
		try{
			String[] parts = member.split(",");
			String host = parts[0];
			String userDir = parts[1];
			String serverName = parts[2];

			boolean result = false;
			// JMX get collective routing
			try
			{
				ObjectName serverObjectName = new ObjectName(
						"WebSphere:feature=collectiveController,type=RoutingContext,name=RoutingContext");
				// Invoked through the new member connection, not the local server, asking the
				// controller to assign that connection to the given server; a result that is not a
				// Boolean, or a failure, returns false.
				Object status = mbeanConnection.invoke(serverObjectName, "assignServerContext", new Object[] { host,
						userDir, serverName },
						new String[] { "java.lang.String", "java.lang.String", "java.lang.String" });
				if (status instanceof Boolean)
					result = (Boolean) status;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			logger.exiting(sClassName, sourceMethod, result);
			return result;

		}
		catch(RuntimeException e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
	}

	private MBeanServerConnection createMBeanConnection() throws Exception
	{
		final String sourceMethod = "createMBeanConnection";
		logger.entering(sClassName, sourceMethod);

		try
		{
			// Connection settings come from four JNDI names; a port that does not parse as an int
			// throws NumberFormatException, which is rethrown to the caller.
			String jmxPort = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.port");
			String jmxHost = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.host");
			String jmxUser = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.user");
			String jmxPwd = JNDIUtils.globalScopeLookup("ibm.ralsalor.admin.jmx.pwd");

			final Properties environment = new Properties();
			// The password passes through decode before it is used as the second credential.
			environment.put("jmx.remote.credentials", new String[] { jmxUser, decode(jmxPwd) } );
			environment.put("jmx.remote.protocol.provider.pkgs", "com.ibm.ws.jmx.connector.client");
			JMXServiceURL url = new JMXServiceURL("REST", jmxHost, Integer.parseInt(jmxPort),
					"/IBMJMXConnectorREST");
			logger.info("Establishing REST connection to "
					+ url.toString());

			JMXConnector connector = JMXConnectorFactory.connect(url, (Map) environment);

			MBeanServerConnection connection = connector.getMBeanServerConnection();
			// The connector is kept under its connection so closeConnection and close can close it
			// later; a failed connect records nothing.
			jmxConnectors.put(connection, connector);
			return connection;
		}
		catch (Exception e)
		{
			logger.log(Level.FINEST, "the MBean server connection failed", e);
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		}
		finally
		{
			logger.exiting(sClassName, sourceMethod);
		}
	}

	/**
	 * Closes a connection made by createMBeanConnection.
	 */
	private void closeConnection(MBeanServerConnection connection)
	{
		// The entry is removed before closing, so close does not find this connector again.
		if (connection != null)
			closeConnector(jmxConnectors.remove(connection));
	}

	/**
	 * This method gets the server id from an MBean and associates it to its
	 * member
	 * 
	 * @throws Exception
	 */
	private void associateServeridMember(MBeansList mbeans, String member) throws Exception{

		final String sourceMethod = "associateServeridMember";
		logger.entering(sClassName, sourceMethod);

		try{
			Set<ObjectName> objNames = mbeans.getObjectNames();
			String serverid;
			String memberTuple;
			// Created on the first result.
			if (this.serverids == null){
				this.serverids = new Hashtable<String, String>();
			}
			for (ObjectName objName : objNames){
				serverid = objName.getKeyProperty("serverid");
				//associate with the member tuple first
				memberTuple = this.serverids.get(serverid);
				if (memberTuple==null){
					logger.info("Server id " + serverid + " is associated with the member " + member);
					// The first member to report a serverid keeps it; later reports from the same
					// member change nothing, and reports from another member throw.
					this.serverids.put(serverid, member);
				} else {
					//a serverid must not be shared by two members
					if (!memberTuple.equals(member))
						throw new Exception("The serverid " + serverid + " is already used for the member " + memberTuple);
				}
			}
		}
		catch(Exception e){
			logger.throwing(sClassName, sourceMethod, e);
			throw e;
		} finally{
			logger.exiting(sClassName, sourceMethod);
		}
	}

	@Override
	public NodeInformation getNodeInformation() {
		String serverNameKey = "wlp.server.name";
		// A version string V becomes V (collective); the node name comes from the wlp.server.name
		// system property and the two middle fields are empty.
		String version = getServerVersion() + " (collective)";
		return new NodeInformation(
			System.getProperty(serverNameKey),
			"",
			"",
			version);
	}

	/**
	 * Loads the liberty version from the content of $wlp.install.dir/lib/versions/WebSphereApplicationServer.properties
	 * @return
	 * 	String with the liberty version or a default message
	 */
	@Override
	protected String getServerVersion() {
		String serverVersion = null;
		String libertyVersionKey = "com.ibm.websphere.productVersion";
		String installDir = System.getProperty("wlp.install.dir");
		// With wlp.install.dir unset, File takes the path as relative to the working directory.
		File libertyVersion = new File(installDir, "lib/versions/WebSphereApplicationServer.properties");
		try (FileInputStream fins = new FileInputStream(libertyVersion)) {
			Properties p = new Properties();
			p.load(fins);
			serverVersion = p.getProperty(libertyVersionKey);
		} catch (IOException e) {
			// A missing or unreadable file yields a message naming the absolute path instead of a
			// version; a file without the key gives null.
			serverVersion = "can't find version from:" + libertyVersion.getAbsoluteFile().toString();
		}
		return serverVersion;
	}

}
