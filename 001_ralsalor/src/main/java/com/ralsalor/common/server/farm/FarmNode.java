package com.ralsalor.common.server.farm;

/**
 * A member of a server farm, as told by its last heartbeat.
 */
public class FarmNode {

	private final String serverID;
	private final String host;
	private final String jmxPortNumber;
	private final String adminUser;
	private final String adminPassword;
	/**
	 * Time of the last heartbeat, in milliseconds.
	 */
	final long lastHeartbeat;

	FarmNode(String serverID, String host, String jmxPortNumber, String adminUser, String adminPassword, long lastHeartbeat) {
		this.serverID = serverID;
		this.host = host;
		this.jmxPortNumber = jmxPortNumber;
		this.adminUser = adminUser;
		this.adminPassword = adminPassword;
		this.lastHeartbeat = lastHeartbeat;
	}

	public String getServerID() {
		return serverID;
	}

	public String getHost() {
		return host;
	}

	public String getJmxPortNumber() {
		return jmxPortNumber;
	}

	public String getAdminUser() {
		return adminUser;
	}

	/**
	 * @return the stored password, possibly in {xor} form
	 */
	public String getAdminPassword() {
		return adminPassword;
	}

	@Override
	public String toString() {
		return serverID + "@" + host + ":" + jmxPortNumber;
	}
}
