package com.ralsalor.common.type;

/**
 * The users an application is meant for. RalsalorApplication.createFrom reads it from the
 * deployment data.
 */
public enum TargetCategory {
	/**
	 * Users outside the organization
	 */
	PUBLIC,
	/**
	 * The organization's own users
	 */
	INTERNAL
}
