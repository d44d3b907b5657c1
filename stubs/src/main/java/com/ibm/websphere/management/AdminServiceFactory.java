/*
 * Stand-in for the application server's admin service factory (package com.ibm.websphere.management),
 * which no registry serves. The admin service it gives answers from the JVM's platform MBean server.
 */
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;

public class AdminServiceFactory {

	/**
	 * @return the admin service of this server, on the platform MBean server
	 */
	public static AdminService getAdminService() {
		return ManagementFactory.getPlatformMBeanServer()::isRegistered;
	}
}
