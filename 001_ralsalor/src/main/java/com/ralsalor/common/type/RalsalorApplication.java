/*
 * Holds an application's descriptive and deployment settings together with its environments and
 * optional beacon trigger associations. Both constructors store the fields as given, except that a
 * null languagePreferences becomes an empty string, and then require the name to consist only of
 * word characters, throwing IllegalArgumentException otherwise. The longer constructor delegates
 * to the shorter and adds beacon trigger associations, which the shorter leaves null. createFrom
 * builds an instance from DeploymentData with an empty environments array, which setEnvironments
 * can replace.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RalsalorApplication implements Cloneable {

	private String name;
	private String displayName;
	private String description;
	private String authorName;
	private String authorEmail;
	private String platformVersion;
	private String mainFile;
	private String languagePreferences;
	private String userIdentityRealms;
	Long tokenExpirationSeconds;
	private TargetCategory targetCategory;
	private LicenseAppType licenseAppType;

	protected RalsalorApplicationEnvironment[] environments = null;

	private BeaconTriggerAssociationDetailModel[] beaconTriggerAssociations;

	/**
	 * Parameter names in declaration order for java.beans tools; the longer constructor repeats
	 * them and adds beaconTriggerAssociations.
	 */
	@ConstructorProperties({ "name", "displayName", "description", "authorName", "authorEmail", "platformVersion", "mainFile", "languagePreferences",
			"userIdentityRealms", "tokenExpirationSeconds", "targetCategory", "licenseAppType", "environments" })
	public RalsalorApplication(String name, String displayName, String description, String authorName, String authorEmail, String platformVersion,
			String mainFile, String languagePreferences, String userIdentityRealms, Long tokenExpirationSeconds, TargetCategory targetCategory,
			LicenseAppType licenseAppType, RalsalorApplicationEnvironment[] environments) {
		super();

		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.authorName = authorName;
		this.authorEmail = authorEmail;
		this.platformVersion = platformVersion;
		this.mainFile = mainFile;
		this.environments = environments;
		// A null value is stored as "", so getLanguagePreferences never returns null; the other
		// string fields keep null as given.
		this.languagePreferences = (languagePreferences == null) ? "" : languagePreferences;
		this.userIdentityRealms = userIdentityRealms;
		this.targetCategory = targetCategory;
		this.licenseAppType = licenseAppType;
		this.tokenExpirationSeconds = tokenExpirationSeconds;

		// verify the app id contains only word characters (a-zA-Z0-9_)
		Pattern p = Pattern.compile("(\\w)+");
		// The check runs after the fields are set, but a failure throws, so no instance is
		// returned. matches() needs the whole name to be one or more of a-zA-Z0-9_: "order_app2"
		// passes, "order-app" fails on the hyphen, an empty name fails, and a null name makes
		// Pattern.matcher throw NullPointerException.
		Matcher m = p.matcher(this.name);
		if (!m.matches()) {
			throw new IllegalArgumentException("Application name can contain only a-zA-Z0-9_ chars");
		}
	}

	@ConstructorProperties({ "name", "displayName", "description", "authorName", "authorEmail", "platformVersion", "mainFile", "languagePreferences",
			"userIdentityRealms", "tokenExpirationSeconds", "targetCategory", "licenseAppType", "environments", "beaconTriggerAssociations" })
	public RalsalorApplication(String name, String displayName, String description, String authorName, String authorEmail, String platformVersion,
			String mainFile, String languagePreferences, String userIdentityRealms, Long tokenExpirationSeconds, TargetCategory targetCategory,
			LicenseAppType licenseAppType, RalsalorApplicationEnvironment[] environments,
			BeaconTriggerAssociationDetailModel[] beaconTriggerAssociations) {
		this(name, displayName, description, authorName, authorEmail, platformVersion, mainFile, languagePreferences, userIdentityRealms,
				tokenExpirationSeconds, targetCategory, licenseAppType, environments);
		this.beaconTriggerAssociations = beaconTriggerAssociations;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return the targetCategory property
	 */
	public TargetCategory getTargetCategory() {
		return this.targetCategory;
	}

	public LicenseAppType getLicenseAppType() {
		return this.licenseAppType;
	}

	/**
	 * @return the environments
	 */
	public RalsalorApplicationEnvironment[] getEnvironments() {
		// Returns the stored array itself, not a copy, so changes to its elements through this
		// getter also change this application's environments.
		return this.environments;
	}

	/**
	 * Replaces the whole array reference; a null argument is accepted, and getEnvironments then
	 * returns null.
	 */
	public void setEnvironments(RalsalorApplicationEnvironment[] envs) {
		this.environments = envs;
	}

	public BeaconTriggerAssociationDetailModel[] getBeaconTriggerAssociations() {
		return this.beaconTriggerAssociations;
	}

	public String getAuthorName() {
		return this.authorName;
	}

	public String getAuthorEmail() {
		return this.authorEmail;
	}

	public String getPlatformVersion() {
		return this.platformVersion;
	}

	public String getMainFile() {
		return this.mainFile;
	}

	public String getLanguagePreferences() {
		return this.languagePreferences;
	}

	public String getUserIdentityRealms() {
		return this.userIdentityRealms;
	}

	public Long getTokenExpirationSeconds() {
		return tokenExpirationSeconds;
	}

	public static RalsalorApplication createFrom(DeploymentData deploymentData) {
		String name = deploymentData.getApplicationId();
		String displayName = deploymentData.getDisplayName();
		// A missing description becomes "", while the other values pass through unchanged; an
		// application id that fails the word-character check makes this method throw
		// IllegalArgumentException.
		String description = ((deploymentData.getDescription() != null) ? deploymentData.getDescription() : "");
		String authorName = deploymentData.getAuthorName();
		String authorEmail = deploymentData.getAuthorEmail();
		String platformVersion = deploymentData.getPlatformVersion();
		String mainFile = deploymentData.getMainFile();
		String languagePreferences = deploymentData.getLanguagePreferences();
		String userIdentityRealms = deploymentData.getUserIdentityRealms();
		Long tokenExpirationSeconds = deploymentData.getTokenExpirationSeconds();
		TargetCategory targetCategory = deploymentData.getTargetCategory();
		LicenseAppType licenseAppType = deploymentData.getLicenseAppType();
		// Uses the shorter constructor, so beaconTriggerAssociations stays null, and passes an
		// empty environments array rather than null.
		return new RalsalorApplication(name, displayName, description, authorName, authorEmail, platformVersion, mainFile, languagePreferences,
				userIdentityRealms, tokenExpirationSeconds, targetCategory, licenseAppType,new RalsalorApplicationEnvironment[0]);
	}
}
