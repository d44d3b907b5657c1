/*
 * Carries one request's authorization header and its user, device and application identities in a
 * per-thread slot; only package code installs or removes it, and getInstance returns null on a
 * thread where none is set.
 */
package com.ralsalor.security;

public class ClientContext {

	public final String authorizationHeader;

	private String user;

	private String device;

	private String application;

	private static ThreadLocal<ClientContext> instance = new ThreadLocal<ClientContext>();

	public ClientContext(String authHeader,	String userId, String deviceId, String applicationId) {
		authorizationHeader = authHeader;
		this.user = userId;
		this.device = deviceId;
		this.application = applicationId;
	}

	public static ClientContext getInstance() {
		return instance.get();
	}

	static void setInstance(ClientContext ctx) {
		instance.set(ctx);
	}

	static void clear() {
		instance.remove();
	}

	public String getUser() {
		return user;
	}

	public String getDevice() {
		return device;
	}

	public String getApplcation() {
		return application;
	}

}
