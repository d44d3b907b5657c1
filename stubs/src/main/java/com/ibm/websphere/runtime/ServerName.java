/*
 * Stand-in for the application server runtime's server name (package com.ibm.websphere.runtime),
 * which no registry serves. The names are given at start as the Java system properties
 * "was.cell.name", "was.node.name" and "was.server.name".
 */
package com.ibm.websphere.runtime;

public class ServerName {

	private ServerName() {
	}

	/**
	 * @return "cell\node\server", or null when one of the names is not given
	 */
	public static String getFullName() {
		String cell = System.getProperty("was.cell.name");
		String node = System.getProperty("was.node.name");
		String server = System.getProperty("was.server.name");
		if (cell == null || node == null || server == null) {
			return null;
		}
		return cell + "\\" + node + "\\" + server;
	}
}
