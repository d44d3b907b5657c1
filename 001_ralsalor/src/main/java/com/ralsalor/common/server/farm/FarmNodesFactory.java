package com.ralsalor.common.server.farm;

import com.ralsalor.common.util.JNDIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The members of the farm, known from their heartbeats.
 */
public class FarmNodesFactory {

	private static final Logger logger = Logger.getLogger(FarmNodesFactory.class.getName());

	/**
	 * JNDI entry: seconds after its last heartbeat until a member is no longer listed.
	 */
	public static final String MISSED_HEARTBEATS_TIMEOUT = "ibm.ralsalor.admin.farm.missed.heartbeats.timeout";

	public static final long DEFAULT_MISSED_HEARTBEATS_TIMEOUT = 180;

	/**
	 * key = serverid, data = the member as told by its last heartbeat
	 */
	private static final Map<String, FarmNode> nodes = new LinkedHashMap<String, FarmNode>();

	/**
	 * Records the heartbeat of a member of the farm.
	 * @param serverID the server id of the member
	 * @param host the host of its JMX endpoint
	 * @param jmxPortNumber the port of its JMX endpoint
	 * @param adminUser the JMX user
	 * @param adminPassword the JMX password, possibly in {xor} form
	 */
	public static synchronized void heartbeat(String serverID, String host, String jmxPortNumber, String adminUser, String adminPassword) {
		logger.fine("Heartbeat of " + serverID + " at " + host + ":" + jmxPortNumber);
		nodes.put(serverID, new FarmNode(serverID, host, jmxPortNumber, adminUser, adminPassword, System.currentTimeMillis()));
	}

	/**
	 * @return the members whose last heartbeat lies within the missed heartbeats timeout
	 */
	public static synchronized FarmNode[] getNodesList() {
		long timeout = DEFAULT_MISSED_HEARTBEATS_TIMEOUT;
		String value = JNDIUtils.globalScopeLookup(MISSED_HEARTBEATS_TIMEOUT);
		if (value != null && !value.isEmpty()) {
			timeout = Long.parseLong(value.trim());
		}
		long oldest = System.currentTimeMillis() - timeout * 1000;
		List<FarmNode> result = new ArrayList<FarmNode>();
		for (FarmNode node : nodes.values()) {
			if (node.lastHeartbeat >= oldest) {
				result.add(node);
			}
		}
		return result.toArray(new FarmNode[0]);
	}
}
