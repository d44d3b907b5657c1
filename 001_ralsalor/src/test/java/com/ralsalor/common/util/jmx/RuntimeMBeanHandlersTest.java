package com.ralsalor.common.util.jmx;

import static org.junit.Assert.*;

import com.ibm.websphere.collective.controller.CollectiveController;
import com.ralsalor.common.server.farm.FarmNodesFactory;
import com.ralsalor.common.util.JNDIUtils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.*;

import javax.management.*;
import javax.management.remote.*;
import javax.management.timer.Timer;
import javax.security.auth.Subject;

import org.junit.*;

/**
 * The handlers against JDK JMX servers started on loopback ports; the user "u" has the password "pw".
 */
public class RuntimeMBeanHandlersTest {

	/**
	 * Put in JNDI as the JMX password and passed with each heartbeat; the handlers must
	 * authenticate with it against the u/pw authenticator.
	 */
	static final String PWD = "{xor}Lyg=";
	/**
	 * One map for the whole class; tests add keys to it, and only some of them remove the keys
	 * afterwards.
	 */
	static HashMap<String, Object> jndi = new HashMap<String, Object>();
	/**
	 * Keyed by port; getConnectionIds on an entry shows whether a handler closed its connection.
	 */
	static HashMap<Integer, JMXConnectorServer> servers = new HashMap<Integer, JMXConnectorServer>();

	@BeforeClass
	public static void setUp() throws Exception {
		File dir = Files.createTempDirectory("wlp").toFile();
		new File(dir, "lib/versions").mkdirs();
		Files.write(new File(dir, "lib/versions/WebSphereApplicationServer.properties").toPath(),
				"com.ibm.websphere.productVersion=8.5.5.9".getBytes());
		System.setProperty("wlp.install.dir", dir.getPath());
		// A well-known RMI property; exported stubs carry this address, which keeps the clients on
		// loopback.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		JNDIUtils.jndiPropsForUnitTest = jndi;
		jndi.put("ibm.ralsalor.admin.jmx.host", "127.0.0.1");
		jndi.put("ibm.ralsalor.admin.jmx.user", "u");
		jndi.put("ibm.ralsalor.admin.jmx.pwd", PWD);
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty("wlp.install.dir");
		JNDIUtils.jndiPropsForUnitTest = null;
	}

	static int freePort() throws Exception {
		// Binding port 0 and closing at once yields a port with nothing listening, used both for
		// new registries and as a dead endpoint.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts an RMI connector server for mbs, with or without the u/pw authenticator, and the given setting pairs; gives its port. */
	static int serve(MBeanServer mbs, boolean auth, String... settings) throws Exception {
		int port = freePort();
		// The registry runs on the port named in the URL below, so the connector stub is bound
		// there under jmxrmi.
		LocateRegistry.createRegistry(port);
		Map<String, Object> env = new HashMap<String, Object>();
		if (auth) {
			// Only the credentials array {"u","pw"} yields a Subject; anything else throws
			// SecurityException, which the client sees as a failed connect.
			env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) c -> {
				if (!Arrays.equals((String[]) c, new String[] { "u", "pw" }))
					throw new SecurityException("bad credentials");
				return new Subject();
			});
		}
		// Settings are read as key/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < settings.length; i += 2)
			env.put(settings[i], settings[i + 1]);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), env, mbs);
		server.start();
		servers.put(port, server);
		return port;
	}

	/**
	 * A new MBeanServer, not the platform one, so each test server exposes only the names given.
	 */
	static MBeanServer server(String... names) throws Exception {
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		for (ObjectName name : names(names))
			mbs.registerMBean(new Timer(), name);
		return mbs;
	}

	static Set<ObjectName> names(String... names) throws Exception {
		Set<ObjectName> set = new HashSet<ObjectName>();
		// Domain "pkg" and type "T" match the arguments the tests pass to the handlers.
		for (String n : names)
			set.add(new ObjectName("pkg:type=T," + n));
		return set;
	}

	@Test(timeout = 60000)
	public void singleServerByRMIAndREST() throws Exception {
		MBeanServer mbs = server("qualifier=app1,serverid=s1", "qualifier=app2,serverid=s1");
		Set<String> projects = new HashSet<String>(Arrays.asList("app1", "app2"));
		// No authenticator here: the handler reaches this server through the local JMX port
		// property.
		System.setProperty("com.sun.management.jmxremote.port", "" + serve(mbs, false));
		LibertyRuntimeMBeanHandler h = new LibertyRuntimeMBeanHandler();
		try {
			assertEquals(projects, h.getAvailableProjects("pkg", "T"));
			h.close();
			assertEquals(names("qualifier=app1,serverid=s1"), h.getRegisteredMBean("app1", "pkg", "T").getObjectNames());
			assertTrue(h.getRegisteredMBean("none", "pkg", "T").getObjectNames().isEmpty());
			assertEquals("8.5.5.9", h.getNodeInformation().getServerVersion());
		} finally {
			System.clearProperty("com.sun.management.jmxremote.port");
		}
		// The same MBeans behind an authenticating connector, reached through the JNDI port with
		// the host, user and password from setUp.
		int rest = serve(mbs, true);
		String dead = "" + freePort();
		jndi.put("ibm.ralsalor.admin.jmx.port", "" + rest);
		assertEquals(names("qualifier=app1,serverid=s1"),
				new LibertyRuntimeMBeanHandler().getRegisteredMBean("app1", "pkg", "T").getObjectNames());
		// the main endpoint is down: replicas are tried in cluster mode only
		jndi.put("ibm.ralsalor.admin.jmx.port", dead);
		// The list holds an entry without a colon, an endpoint nothing listens on, and the working
		// one; in cluster mode the call must still succeed.
		jndi.put(LibertyRuntimeMBeanHandler.JMX_REPLICA_ENDPOINTS, "nocolon,127.0.0.1:" + freePort() + ",127.0.0.1:" + rest);
		try {
			new LibertyRuntimeMBeanHandler().getAvailableProjects("pkg", "T");
			fail();
		} catch (java.io.IOException e) {
		}
		jndi.put("ibm.ralsalor.topology.clustermode", "cluster");
		try {
			assertEquals(projects, new LibertyRuntimeMBeanHandler().getAvailableProjects("pkg", "T"));
		} finally {
			jndi.remove("ibm.ralsalor.topology.clustermode");
		}
	}

	@Test(timeout = 60000)
	public void farmMembers() throws Exception {
		int p1 = serve(server("qualifier=app1,serverid=s1"), true);
		int p3 = serve(server("qualifier=app2,serverid=s3"), true);
		// s4 takes connections but refuses every query: no one is in its (empty) access file
		File noAccess = File.createTempFile("access", "");
		// s4 authenticates u but refuses every query, as the comment above explains.
		int p4 = serve(server("qualifier=app4,serverid=s4"), true, "jmx.remote.x.access.file", noAccess.getPath());
		String dead = "" + freePort();
		// Each heartbeat gives the server id, host, port, user and password the farm handler
		// connects with.
		FarmNodesFactory.heartbeat("s1", "127.0.0.1", "" + p1, "u", PWD);
		FarmNodesFactory.heartbeat("s2", "127.0.0.1", dead, "u", PWD);
		FarmNodesFactory.heartbeat("s3", "127.0.0.1", "" + p3, "u", PWD);
		FarmNodesFactory.heartbeat("s4", "127.0.0.1", "" + p4, "u", PWD);
		jndi.put(FarmNodesFactory.MISSED_HEARTBEATS_TIMEOUT, "60");
		LibertyFarmRuntimeMBeanHandler h = new LibertyFarmRuntimeMBeanHandler();
		MBeansList list = h.getRegisteredMBean("*", "pkg", "T");
		assertEquals(names("qualifier=app1,serverid=s1", "qualifier=app2,serverid=s3"), list.getObjectNames());
		// s2 has a dead port and s4 refuses queries; both must be reported, in this order.
		assertEquals(Arrays.asList("s2", "s4"), list.getFailingServers());
		// The connection to s4 was opened and then closed after its query failed.
		assertEquals(0, servers.get(p4).getConnectionIds().length);
		ObjectName app2 = names("qualifier=app2,serverid=s3").iterator().next();
		// The connection is chosen by the serverid in the name, here s3.
		assertTrue(h.getMBeanServerConnection(app2).isRegistered(app2));
		// s3 misses its heartbeats: it leaves the list and its connection is dropped
		Thread.sleep(1100);
		FarmNodesFactory.heartbeat("s1", "127.0.0.1", "" + p1, "u", PWD);
		FarmNodesFactory.heartbeat("s2", "127.0.0.1", dead, "u", PWD);
		// s3 last sent a heartbeat over 1100 ms ago while s1 and s2 just renewed theirs, so with
		// the limit at 1 only s3 is dropped.
		jndi.put(FarmNodesFactory.MISSED_HEARTBEATS_TIMEOUT, "1");
		// s2 is still listed but its port is dead, so only app1 is found.
		assertEquals(Collections.singleton("app1"), h.getAvailableProjects("pkg", "T"));
		// Connections are kept per server id, and only s1 remains.
		assertEquals(Collections.singleton("s1"), h.connectors.keySet());
		assertEquals(0, servers.get(p3).getConnectionIds().length);
		try {
			h.getMBeanServerConnection(app2);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("s3"));
		}
		h.close();
		assertEquals(0, servers.get(p1).getConnectionIds().length);
	}

	@Test(timeout = 60000)
	public void collectiveMembers() throws Exception {
		// Member names are written as "h,/u,<name>" and index the endpoints map.
		String m1 = "h,/u,m1", m2 = "h,/u,m2", m3 = "h,/u,m3", stopped = "h,/u,stopped";
		Map<String, String> endpoints = new HashMap<String, String>();
		endpoints.put(m1, "127.0.0.1:" + serve(server("qualifier=app1,serverid=s1"), true));
		endpoints.put(m2, "127.0.0.1:" + serve(server("qualifier=app2,serverid=s2"), true));
		// m3 claims the serverid of m1
		endpoints.put(m3, "127.0.0.1:" + serve(server("qualifier=app2,serverid=s1"), true));
		// No server listens at the endpoint of "stopped".
		endpoints.put(stopped, "127.0.0.1:" + freePort());
		// A LinkedHashMap keeps c1 ahead of c2, so the members are searched in that order.
		Map<String, List<String>> clusters = new LinkedHashMap<String, List<String>>();
		clusters.put("c1", Arrays.asList(stopped, m1));
		clusters.put("c2", Arrays.asList(m2, m3));
		MBeanServer controller = ManagementFactory.getPlatformMBeanServer();
		// The controller is registered on the platform MBean server, which is then served with
		// authentication below.
		new CollectiveController(clusters, endpoints).register(controller);
		int controllerPort = serve(controller, true);
		jndi.put("ibm.ralsalor.admin.jmx.port", "" + controllerPort);
		LibertyCollectiveRuntimeMBeanHandler h = new LibertyCollectiveRuntimeMBeanHandler();
		// Projects are gathered from every reachable member: app1 from m1, and app2 from m2 and
		// m3.
		assertEquals(new HashSet<String>(Arrays.asList("app1", "app2")), h.getAvailableProjects("pkg", "T"));
		MBeansList list = h.getRegisteredMBean("app1", "pkg", "T");
		assertEquals(names("qualifier=app1,serverid=s1"), list.getObjectNames());
		assertTrue(list.getFailingServers().isEmpty());
		ObjectName app1 = list.getObjectNames().iterator().next();
		assertTrue(h.getMBeanServerConnection(app1).isRegistered(app1));
		// the search of cluster c1 keeps the connection of m2, found while listing the projects
		ObjectName app2 = names("qualifier=app2,serverid=s2").iterator().next();
		assertTrue(h.getMBeanServerConnection(app2).isRegistered(app2));
		try {
			// m3 reports serverid s1 while m1 already holds it, and the handler refuses the
			// duplicate.
			h.getRegisteredMBean("app2", "pkg", "T");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("serverid s1 is already used for the member " + m1));
		}
		// only the connections of m1, m2 and m3 are open, the one that could not be routed to "stopped" is closed
		assertEquals(3, servers.get(controllerPort).getConnectionIds().length);
		h.close();
		// close must drop every connection opened through the controller port.
		assertEquals(0, servers.get(controllerPort).getConnectionIds().length);
	}

	@Test
	public void jmxUtil() throws Exception {
		// Without an environment id the bare type is used; with "dev" set for the context, "_dev"
		// is appended.
		assertEquals("ProjectManagement", JMXUtil.getRuntimeMBeanType("/ctx"));
		// wlp.install.dir is set in setUp, so the key takes the Liberty form: context without its
		// slash, then "/", then the name.
		jndi.put("ctx/ibm.ralsalor.admin.environmentid", "dev");
		assertEquals("ProjectManagement_dev", JMXUtil.getRuntimeMBeanType("/ctx"));
		assertEquals("RalsalorAdmin_dev", JMXUtil.getAdminMBeanType("/ctx"));
		ObjectName admin = new ObjectName("pkg:type=RalsalorAdmin_dev,qualifier=app1");
		assertFalse(JMXUtil.isSymmetricDeployment(admin));
		ManagementFactory.getPlatformMBeanServer().registerMBean(new Timer(), admin);
		// The test expects true only once an MBean with this name is registered on the platform
		// MBean server.
		assertTrue(JMXUtil.isSymmetricDeployment(admin));
	}
}
