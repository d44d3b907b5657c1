/*
 * Stand-in for the application server's admin service (package com.ibm.websphere.management), which no
 * registry serves. It holds the one member the project calls.
 */
package com.ibm.websphere.management;

import javax.management.ObjectName;

/**
 * The MBean registry of this server.
 */
public interface AdminService {

	/**
	 * @param name an MBean name
	 * @return whether the MBean is registered in this server
	 */
	boolean isRegistered(ObjectName name);
}
