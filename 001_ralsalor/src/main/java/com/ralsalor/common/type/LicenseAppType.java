package com.ralsalor.common.type;

/**
 * The kind of license an application is counted under. RalsalorApplication.createFrom reads it
 * from the deployment data.
 */
public enum LicenseAppType {
	/**
	 * Application license
	 */
	APPLICATION,
	/**
	 * Additional brand deployment license
	 */
	ADDITIONAL_BRAND_DEPLOYMENT,
	
	NON_PRODUCTION
}
