/*
 * Gson fills a DeploymentData in fromJSON by reflection, matching each JSON member to a field of
 * the same name unless @SerializedName gives another. Every getter just returns its field, so
 * members absent from the JSON leave their fields null, or false for the two primitive boolean
 * fields.
 */
package com.ralsalor.common.type;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The settings of a deployment of an application environment, read from the deployment's JSON
 * text. The JSON names are the property names of the getters.
 */
public class DeploymentData {

	private String applicationId;
	private String displayName;
	private String description;
	private String authorName;
	private String authorEmail;
	private String platformVersion;
	private String mainFile;
	private String languagePreferences;
	private String userIdentityRealms;
	/**
	 * A boxed Long, so a missing tokenExpirationSeconds stays null rather than 0; a caller must
	 * check for null before unboxing it.
	 */
	private Long tokenExpirationSeconds;
	/**
	 * Gson reads an enum by its constant name, such as "PUBLIC" or "INTERNAL", and leaves the
	 * field null for a name that matches no constant.
	 */
	private TargetCategory targetCategory;
	private LicenseAppType licenseAppType;
	/**
	 * The environment is kept as raw text; Environment.get turns it into the enum and returns null
	 * for an unknown name.
	 */
	private String environment;
	private String version;
	private String nativeVersion;
	private String loginDisplayType;
	/**
	 * Gson builds each element from a JSON object. SkinDeploymentData and HelixDataPair have no
	 * no-arg constructor, so Gson allocates them without running one.
	 */
	private SkinDeploymentData[] skinsData;
	private boolean nativeApp;
	private String skinLoaderChecksum;
	private String androidPushSenderKey;
	private String androidPushSenderId;
	private String androidSharedUserId;
	private String securityTest;
	private String iosPushSenderPassword;
	@SerializedName("MPNS")
	private boolean mpns;
	@SerializedName("MPNSKeyAlias")
	private String mpnsKeyAlias;
	@SerializedName("MPNSKeyAliasPassword")
	private String mpnsKeyAliasPassword;
	@SerializedName("MPNSServiceName")
	private String mpnsServiceName;
	@SerializedName("WNSPackageSID")
	private String wnsPackageSID;
	@SerializedName("WNSClientSecret")
	private String wnsClientSecret;
	@SerializedName("SMSGateway")
	private String smsGateway;
	private String tags;
	private String propertiesHash;
	private String iosBundleId;
	private String webXFrameOptions;
	/**
	 * These pairs can be handed to HelixData, which accepts a null array and null pairs when it
	 * looks for authenticity markers.
	 */
	private HelixDataPair[] helixData;
	private String helixObscureData;

	/**
	 * @param json the deployment's JSON text
	 * @return the deployment data it holds
	 */
	public static DeploymentData fromJSON(String json) {
		// A new Gson is made on each call. A null or empty json gives null, and malformed text
		// throws JsonSyntaxException.
		return new Gson().fromJson(json, DeploymentData.class);
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public String getMainFile() {
		return mainFile;
	}

	public String getLanguagePreferences() {
		return languagePreferences;
	}

	public String getUserIdentityRealms() {
		return userIdentityRealms;
	}

	public Long getTokenExpirationSeconds() {
		return tokenExpirationSeconds;
	}

	public TargetCategory getTargetCategory() {
		return targetCategory;
	}

	public LicenseAppType getLicenseAppType() {
		return licenseAppType;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getVersion() {
		return version;
	}

	public String getNativeVersion() {
		return nativeVersion;
	}

	public String getLoginDisplayType() {
		return loginDisplayType;
	}

	public SkinDeploymentData[] getSkinsData() {
		return skinsData;
	}

	public boolean isNativeApp() {
		return nativeApp;
	}

	public String getSkinLoaderChecksum() {
		return skinLoaderChecksum;
	}

	public String getAndroidPushSenderKey() {
		return androidPushSenderKey;
	}

	public String getAndroidPushSenderId() {
		return androidPushSenderId;
	}

	public String getAndroidSharedUserId() {
		return androidSharedUserId;
	}

	public String getSecurityTest() {
		return securityTest;
	}

	public String getIosPushSenderPassword() {
		return iosPushSenderPassword;
	}

	public boolean isMPNS() {
		return mpns;
	}

	public String getMPNSKeyAlias() {
		return mpnsKeyAlias;
	}

	public String getMPNSKeyAliasPassword() {
		return mpnsKeyAliasPassword;
	}

	public String getMPNSServiceName() {
		return mpnsServiceName;
	}

	public String getWNSPackageSID() {
		return wnsPackageSID;
	}

	public String getWNSClientSecret() {
		return wnsClientSecret;
	}

	public String getSMSGateway() {
		return smsGateway;
	}

	public String getTags() {
		return tags;
	}

	public String getPropertiesHash() {
		return propertiesHash;
	}

	public String getIosBundleId() {
		return iosBundleId;
	}

	public String getWebXFrameOptions() {
		return webXFrameOptions;
	}

	public HelixDataPair[] getHelixData() {
		return helixData;
	}

	public String getHelixObscureData() {
		return helixObscureData;
	}
}
