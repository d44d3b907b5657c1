/*
 * Stand-in for the collective controller of the application server, which no registry serves. It
 * registers the controller's ClusterManager, ServerCommands and RoutingContext MBeans
 * ("WebSphere:feature=collectiveController,type=...,name=...") with the operations the project calls. It
 * is set going with its clusters, their members ("host,userDir,serverName") and each member's JMX
 * endpoint ("host:port" of the member's RMI registry). A member is STARTED while its endpoint accepts
 * connections. RoutingContext gives the endpoint of a member, through which the REST connector stand-in
 * routes a connection after "assignServerContext".
 */
package com.ibm.websphere.collective.controller;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public class CollectiveController {

	public interface ClusterManagerMBean {
		Collection<String> listClusterNames();

		Collection<String> listMembers(String cluster);
	}

	public interface ServerCommandsMBean {
		String getServerStatus(String host, String userDir, String serverName);
	}

	public interface RoutingContextMBean {
		boolean assignServerContext(String host, String userDir, String serverName);

		String getServerEndpoint(String host, String userDir, String serverName);
	}

	private static final String DOMAIN = "WebSphere:feature=collectiveController,type=";

	private final Map<String, List<String>> clusters;
	private final Map<String, String> endpoints;

	/**
	 * @param clusters the members ("host,userDir,serverName") of each cluster
	 * @param endpoints the JMX endpoint ("host:port") of each member
	 */
	public CollectiveController(Map<String, List<String>> clusters, Map<String, String> endpoints) {
		this.clusters = new LinkedHashMap<String, List<String>>(clusters);
		this.endpoints = new LinkedHashMap<String, String>(endpoints);
	}

	/**
	 * Registers the controller's MBeans in the given MBean server.
	 * @param mbs the MBean server of the controller
	 * @throws JMException if an MBean cannot be registered
	 */
	public void register(MBeanServer mbs) throws JMException {
		mbs.registerMBean(new StandardMBean(new ClusterManagerMBean() {
			public Collection<String> listClusterNames() {
				return new ArrayList<String>(clusters.keySet());
			}

			public Collection<String> listMembers(String cluster) {
				List<String> members = clusters.get(cluster);
				return members == null ? new ArrayList<String>() : new ArrayList<String>(members);
			}
		}, ClusterManagerMBean.class), name("ClusterManager"));
		mbs.registerMBean(new StandardMBean(new ServerCommandsMBean() {
			public String getServerStatus(String host, String userDir, String serverName) {
				String endpoint = getServerEndpoint(host, userDir, serverName);
				if (endpoint == null) {
					return "UNKNOWN";
				}
				int colon = endpoint.lastIndexOf(':');
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(endpoint.substring(0, colon), Integer.parseInt(endpoint.substring(colon + 1))), 2000);
					return "STARTED";
				} catch (IOException e) {
					return "STOPPED";
				}
			}
		}, ServerCommandsMBean.class), name("ServerCommands"));
		mbs.registerMBean(new StandardMBean(new RoutingContextMBean() {
			public boolean assignServerContext(String host, String userDir, String serverName) {
				return getServerEndpoint(host, userDir, serverName) != null;
			}

			public String getServerEndpoint(String host, String userDir, String serverName) {
				return CollectiveController.this.getServerEndpoint(host, userDir, serverName);
			}
		}, RoutingContextMBean.class), name("RoutingContext"));
	}

	private String getServerEndpoint(String host, String userDir, String serverName) {
		return endpoints.get(host + "," + userDir + "," + serverName);
	}

	private static ObjectName name(String type) throws JMException {
		return new ObjectName(DOMAIN + type + ",name=" + type);
	}
}
