package com.ralsalor.common.security.oauth;

/**
 * The claims of a checked access token.
 */
public interface IAccessToken {

	String getUserIdentity();

	String getDeviceIdentity();

	String getApplicationIdentity();

	String getVersion();

	String getScope();
}
