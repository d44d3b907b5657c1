/*
 * Builds MBean type strings for two registration kinds, each suffixed with an environment id
 * looked up in the given application context. It also asks the WebSphere AdminService whether an
 * MBean name is registered. For example, id "dev" gives "ProjectManagement_dev", and a null or
 * empty id gives the plain "RalsalorAdmin".
 */
package com.ralsalor.common.util.jmx;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ralsalor.common.util.JNDIUtils;

import java.util.logging.Logger;

import javax.management.ObjectName;

public class JMXUtil {
	
	private static final String REGISTER_TYPE_ADMIN = "RalsalorAdmin";
	private static final String REGISTER_TYPE_RUNTIME = "ProjectManagement";
	
	private static final Logger sLogger = Logger.getLogger(JMXUtil.class.getName());
	private static final String className = JMXUtil.class.getName();

	public static String getRuntimeMBeanType(String contextPath) {
		return getMBeanType(REGISTER_TYPE_RUNTIME, contextPath);
	}
	
	public static String getAdminMBeanType(String contextPath) {
		return getMBeanType(REGISTER_TYPE_ADMIN, contextPath);
	}

	/**
	 * The id is looked up on every call; the underscore and suffix are added only when the id is
	 * non-null and non-empty.
	 */
	private static String getMBeanType(String registerType, String contextPath) {
		String id = JNDIUtils.applicationScopeLookup("ibm.ralsalor.admin.environmentid", contextPath);
		StringBuilder type = new StringBuilder();
		type.append(registerType);
		if (id != null && !id.isEmpty()) {
			type.append("_");
			type.append(id);
		}
		return type.toString();
	}
	
	/** 
	 * Symmetric deployment:
	 * AdminService.isRegistered returns true, only in case of symmetric deployment 
	 * */
	public static boolean isSymmetricDeployment(ObjectName localAdminMbean) {
		String methodName = "isSymmetricDeployment";
		sLogger.entering(className, methodName, localAdminMbean.getCanonicalName());
		boolean symmetricDeployment = false;
		AdminService adminService = AdminServiceFactory.getAdminService();
		// A true result from isRegistered for the local admin MBean is what counts as symmetric
		// deployment; any other result leaves the default false.
		if (adminService.isRegistered(localAdminMbean)) {
			symmetricDeployment = true;
		}
		sLogger.exiting(className, methodName, Boolean.toString(symmetricDeployment));
		return symmetricDeployment;
	}

}
