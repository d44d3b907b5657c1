package com.ralsalor.common.type;

import com.ralsalor.common.lang.Version;
import com.ralsalor.common.util.GeneralUtil;
import com.ralsalor.common.util.HttpUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

/**
 *         <p>
 *         Holds application environment data
 *         </p>
 */
public class RalsalorApplicationEnvironment implements Cloneable {

	protected ApplicationEnvironmentId id;
	private String platformVersion;
	private String nativeVersion;
	protected String securityTest;
	private String sha;
	private LoginDisplayType loginDisplayType;
	protected SkinDeploymentData[] skinsData;
	private ByteArrayWrapper deployable;
	private ByteArrayWrapper pushCertificate;
	private boolean isNativeApp;
	private String skinLoaderChecksum;
	private String iosBundleId;
	private HelixDataPair[] helixSharedData;
	private String helixObscuredData;
	/**
	 * Push and SMS start enabled. createFrom never changes them, so only setPushEnabled and
	 * setSmsEnabled can turn them off.
	 */
	private boolean isPushEnabled = true;
	private boolean isSmsEnabled = true;
	protected String androidPushSenderKey;
	protected String androidPushSenderId;
	private String androidSharedUserId;
	protected String iosPushSenderPassword;
	protected boolean isMPNS;
	private String mpnsKeyAlias;
	private String mpnsKeyAliasPassword;
	private String mpnsServiceName;
	protected String smsGateway;
	private String pushCertificateFileName;
	protected String wnsPackageSID;
	protected String wnsClientSecret;
	private String tags;
	private String webXFrameOptions;
	private ApplicationEnvironmentAccessRule accessRule;
	private AuthenticityCheckRule authenticityRule;
	

	/**
	 * Not part of equals, hashCode or toString.
	 */
	private String previousBuildTime;
	/**
	 * Constructor
	 */
	public RalsalorApplicationEnvironment() {
		// The deployable and pushCertificate wrappers are never null. Absence is an empty wrapper,
		// which lets callers dereference them without a check.
		deployable = new ByteArrayWrapper(null);
		pushCertificate = new ByteArrayWrapper(null);
	}
	
	/**
	 * @return the id
	 */
	public ApplicationEnvironmentId getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(ApplicationEnvironmentId id) {
		this.id = id;
	}

	/**
	 * @return the platformVersion
	 */
	public String getPlatformVersion() {
		return platformVersion;
	}

	/**
	 * @param platformVersion the platformVersion to set
	 */
	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	/**
	 * @return the nativeVersion
	 */
	public String getNativeVersion() {
		return nativeVersion;
	}

	/**
	 * @param nativeVersion the nativeVersion to set
	 */
	public void setNativeVersion(String nativeVersion) {
		this.nativeVersion = nativeVersion;
	}

	/**
	 * @return the securityTest
	 */
	public String getSecurityTest() {
		return securityTest;
	}

	/**
	 * @param securityTest the securityTest to set
	 */
	public void setSecurityTest(String securityTest) {
		this.securityTest = securityTest;
	}

	/**
	 * @return the sha
	 */
	public String getSha() {
		return sha;
	}

	/**
	 * @param sha the sha to set
	 */
	public void setSha(String sha) {
		this.sha = sha;
	}

	/**
	 * @return the loginDisplayType
	 */
	public LoginDisplayType getLoginDisplayType() {
		return loginDisplayType;
	}

	/**
	 * @param loginDisplayType the loginDisplayType to set
	 */
	public void setLoginDisplayType(LoginDisplayType loginDisplayType) {
		this.loginDisplayType = loginDisplayType;
	}

	/**
	 * @return the skinsData
	 */
	public SkinDeploymentData[] getSkinsData() {
		return skinsData;
	}

	/**
	 * @param skinsData the skinsData to set
	 */
	public void setSkinsData(SkinDeploymentData[] skinsData) {
		this.skinsData = skinsData;
	}
	

	/**
	 * @return the deployable
	 */
	public ByteArrayWrapper getDeployable() {
		return deployable;
	}

	/**
	 * @param deployable the deployable to set
	 */
	public void setDeployable(ByteArrayWrapper deployable) {
		// Keeps the non-null wrapper invariant set up in the constructor.
		if (deployable == null) {
			throw new IllegalArgumentException("use new ByteArrayWrapper(null) instead of null");
		}
		this.deployable = deployable;
	}

	/**
	 * @return the isNativeApp
	 */
	public boolean isNativeApp() {
		return isNativeApp;
	}

	/**
	 * @param isNativeApp the isNativeApp to set
	 */
	public void setNativeApp(boolean isNativeApp) {
		this.isNativeApp = isNativeApp;
	}
	
	/**
	 * @return the skinLoaderChecksum
	 */
	public String getSkinLoaderChecksum() {
		return skinLoaderChecksum;
	}

	/**
	 * @param skinLoaderChecksum the skinLoaderChecksum to set
	 */
	public void setSkinLoaderChecksum(String skinLoaderChecksum) {
		this.skinLoaderChecksum = skinLoaderChecksum;
	}

	/**
	 * @param helixObscuredData the helixObscuredData to set
	 */
	public void setHelixObscuredData(String helixObscuredData) {
		this.helixObscuredData = helixObscuredData;
	}
	
	/**
	 * @return the helixObscuredData
	 */
	public String getHelixObscuredData() {
		return helixObscuredData;
	}

	/**
	 * @return the isPushEnabled
	 */
	public boolean isPushEnabled() {
		return isPushEnabled;
	}

	/**
	 * @param isPushEnabled the isPushEnabled to set
	 */
	public void setPushEnabled(boolean isPushEnabled) {
		this.isPushEnabled = isPushEnabled;
	}
	
	/**
	 * @return the isSmsEnabled
	 */
	public boolean isSmsEnabled() {
		return isSmsEnabled;
	}

	/**
	 * @param isSmsEnabled the isSmsEnabled to set
	 */
	public void setSmsEnabled(boolean isSmsEnabled) {
		this.isSmsEnabled = isSmsEnabled;
	}

	/**
	 * @return the androidPushSenderKey
	 */
	public String getAndroidPushSenderKey() {
		return androidPushSenderKey;
	}

	/**
	 * @param androidPushSenderKey the androidPushSenderKey to set
	 */
	public void setAndroidPushSenderKey(String androidPushSenderKey) {
		this.androidPushSenderKey = androidPushSenderKey;
	}

	/**
	 * @return the androidPushSenderId
	 */
	public String getAndroidPushSenderId() {
		return androidPushSenderId;
	}

	/**
	 * @param androidPushSenderId the androidPushSenderId to set
	 */
	public void setAndroidPushSenderId(String androidPushSenderId) {
		this.androidPushSenderId = androidPushSenderId;
	}
	
	/**
	 * @return the androidSharedUserId
	 */
	public String getAndroidSharedUserId() {
		return androidSharedUserId;
	}

	/**
	 * @param androidSharedUserId the androidSharedUserId to set
	 */
	public void setAndroidSharedUserId(String androidSharedUserId) {
		this.androidSharedUserId = androidSharedUserId;
	}

	/**
	 * @return the iosPushSenderPassword
	 */
	public String getIosPushSenderPassword() {
		return iosPushSenderPassword;
	}

	/**
	 * @param iosPushSenderPassword the iosPushSenderPassword to set
	 */
	public void setIosPushSenderPassword(String iosPushSenderPassword) {
		this.iosPushSenderPassword = iosPushSenderPassword;
	}
	
	/**
	 * @return the pushCertificate
	 */
	public ByteArrayWrapper getPushCertificate() {
		return pushCertificate;
	}
	
	/**
	 * @param pushCertificate the pushCertificate to set
	 */
	public void setPushCertificate(ByteArrayWrapper pushCertificate) {
		// Same non-null wrapper invariant as for the deployable.
		if (pushCertificate == null) {
			throw new IllegalArgumentException("use new ByteArrayWrapper(null) instead of null");
		}
		this.pushCertificate = pushCertificate;
	}
	
	/**
	 * @return the pushCertificateFileName
	 */
	public String getPushCertificateFileName() {
		return pushCertificateFileName;
	}

	/**
	 * @param pushCertificateFileName the pushCertificateFileName to set
	 */
	public void setPushCertificateFileName(String pushCertificateFileName) {
		this.pushCertificateFileName = pushCertificateFileName;
	}

	/**
	 * @return the isMPNS
	 */
	public boolean isMPNS() {
		return isMPNS;
	}

	/**
	 * @param isMPNS the isMPNS to set
	 */
	public void setMPNS(boolean isMPNS) {
		this.isMPNS = isMPNS;
	}
	
	/**
	 * @return the mpnsKeyAlias
	 */
	public String getMpnsKeyAlias() {
		return mpnsKeyAlias;
	}

	/**
	 * @param mpnsKeyAlias the mpnsKeyAlias to set
	 */
	public void setMpnsKeyAlias(String mpnsKeyAlias) {
		this.mpnsKeyAlias = mpnsKeyAlias;
	}

	/**
	 * @return the mpnsKeyAliasPassword
	 */
	public String getMpnsKeyAliasPassword() {
		return mpnsKeyAliasPassword;
	}

	/**
	 * @param mpnsKeyAliasPassword the mpnsKeyAliasPassword to set
	 */
	public void setMpnsKeyAliasPassword(String mpnsKeyAliasPassword) {
		this.mpnsKeyAliasPassword = mpnsKeyAliasPassword;
	}

	/**
	 * @return the mpnsServiceName
	 */
	public String getMpnsServiceName() {
		return mpnsServiceName;
	}

	/**
	 * @param mpnsServiceName the mpnsServiceName to set
	 */
	public void setMpnsServiceName(String mpnsServiceName) {
		this.mpnsServiceName = mpnsServiceName;
	}
	
	/**
	 * @return the smsGateway
	 */
	public String getSmsGateway() {
		return smsGateway;
	}

	/**
	 * @param smsGateway the smsGateway to set
	 */
	public void setSmsGateway(String smsGateway) {
		this.smsGateway = smsGateway;
	}

	/**
	 * @return the wnsPackageSID
	 */
	public String getWNSPackageSID() {
		return wnsPackageSID;
	}

	/**
	 * @param wnsPackageSID the wnsPackageSID to set
	 */
	public void setWNSPackageSID(String wnsPackageSID) {
		this.wnsPackageSID = wnsPackageSID;
	}
	
	/**
	 * @return the wnsClientSecret
	 */
	public String getWNSClientSecret() {
		return wnsClientSecret;
	}

	/**
	 * @param wnsClientSecret the wnsClientSecret to set
	 */
	public void setWNSClientSecret(String wnsClientSecret) {
		this.wnsClientSecret = wnsClientSecret;
	}

	/**
	 * @return the accessRule
	 */
	public ApplicationEnvironmentAccessRule getAccessRule() {
		return accessRule;
	}

	/**
	 * @param accessRule the accessRule to set
	 */
	public void setAccessRule(ApplicationEnvironmentAccessRule accessRule) {
		this.accessRule = accessRule;
	}

	/**
	 * @return the authenticityRule
	 */
	public AuthenticityCheckRule getAuthenticityRule() {
		return authenticityRule;
	}

	/**
	 * @param authenticityRule the authenticityRule to set
	 */
	public void setAuthenticityRule(AuthenticityCheckRule authenticityRule) {
		this.authenticityRule = authenticityRule;
	}

	/**
	 * @return the tags
	 */
	public String getTags() {
		return tags;
	}

	/**
	 * @param tags the tags to set
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	/**
	 * @param iosBundleId the iosBundleId to set
	 */
	public void setIosBundleId(String iosBundleId) {
		this.iosBundleId = iosBundleId;
	}

	/**
	 * @return the iosBundleId
	 */
	public String getIosBundleId() {
		return iosBundleId;
	}
	
	/**
	 * @return the webXFrameOptions
	 */
	public String getWebXFrameOptions() {
		return webXFrameOptions;
	}
	
	/**
	 * @param webXFrameOptions the webXFrameOptions to set
	 */
	public void setWebXFrameOptions(String webXFrameOptions) {
		this.webXFrameOptions = webXFrameOptions;
	}
	
	/**
	 * @param helixSharedData the helixSharedData to set
	 */
	public void setHelixSharedData(HelixDataPair[] helixSharedData) {
		this.helixSharedData = helixSharedData;
	}
	
	/**
	 * @return the helixSharedData
	 */
	public HelixDataPair[] getHelixSharedData() {
		return helixSharedData;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes only id, which keeps it consistent with equals. A null id hashes to 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RalsalorApplicationEnvironment other = (RalsalorApplicationEnvironment) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	/**
	 * Fills the push certificate from an APNS .p12 entry under "meta/" in the deployable zip. A
	 * null or URL deployable leaves env unchanged. If neither entry is present, any certificate
	 * already on env is kept. Zip read errors propagate as IOException.
	 */
	public static void addPushCertificateInfo(RalsalorApplicationEnvironment env, byte[] pDeployable) throws IOException {
		
		if (pDeployable == null) {
			return;
		}
		
		if (HttpUtil.isHTTPUrl(pDeployable)) {
			// the deployable may be a URL rather than a Zip file
			return;
		}
		
		// The deployable is treated as a zip archive from this point on.
		Collection<String> filesList = GeneralUtil.listZipFiles(pDeployable);

		String apnsCertPathPrefix = "meta/";
		String apnsCertPath = apnsCertPathPrefix + "apns-certificate-production.p12";

		// The production certificate is preferred. The sandbox one is used only when no production
		// entry exists.
		if (filesList.contains(apnsCertPath)) {
			env.setPushCertificate(new ByteArrayWrapper(GeneralUtil.getFileContentFromZipFile(pDeployable, apnsCertPath)));
			env.setPushCertificateFileName("apns-certificate-production.p12");
		} else {
			apnsCertPath = apnsCertPathPrefix + "apns-certificate-sandbox.p12";
			if (filesList.contains(apnsCertPath)) {
				env.setPushCertificate(new ByteArrayWrapper(GeneralUtil.getFileContentFromZipFile(pDeployable, apnsCertPath)));
				env.setPushCertificateFileName("apns-certificate-sandbox.p12");
			}
		}
	}
	
	/**
	 * Builds an environment from deployment data. The push and SMS flags keep their default of
	 * true, and the access rule stays null. The push certificate is taken from the same bytes that
	 * are stored as the deployable.
	 */
	public static RalsalorApplicationEnvironment createFrom(String applicationName, DeploymentData deploymentData, byte[] deployable) throws IOException {
		RalsalorApplicationEnvironment appEnv = new RalsalorApplicationEnvironment();
		appEnv.setId(new ApplicationEnvironmentId(applicationName, Environment.get(deploymentData.getEnvironment()), deploymentData.getVersion()));
		appEnv.setPlatformVersion(deploymentData.getPlatformVersion());
		appEnv.setNativeVersion(deploymentData.getNativeVersion());
		// A missing login display type stays null instead of being looked up.
		appEnv.setLoginDisplayType(deploymentData.getLoginDisplayType() == null ? null : LoginDisplayType.get(deploymentData.getLoginDisplayType()));
		appEnv.setSkinsData(deploymentData.getSkinsData());
		appEnv.setNativeApp(deploymentData.isNativeApp());
		appEnv.setSkinLoaderChecksum(deploymentData.getSkinLoaderChecksum());
		appEnv.setAndroidPushSenderKey(deploymentData.getAndroidPushSenderKey());
		appEnv.setAndroidPushSenderId(deploymentData.getAndroidPushSenderId());
		appEnv.setAndroidSharedUserId(deploymentData.getAndroidSharedUserId());
		appEnv.setSecurityTest(deploymentData.getSecurityTest());
		appEnv.setIosPushSenderPassword(deploymentData.getIosPushSenderPassword());
		appEnv.setMPNS(deploymentData.isMPNS());
		appEnv.setMpnsKeyAlias(deploymentData.getMPNSKeyAlias());
		appEnv.setMpnsKeyAliasPassword(deploymentData.getMPNSKeyAliasPassword());
		appEnv.setMpnsServiceName(deploymentData.getMPNSServiceName());
		appEnv.setWNSPackageSID(deploymentData.getWNSPackageSID());
		appEnv.setWNSClientSecret(deploymentData.getWNSClientSecret());
		appEnv.setSmsGateway(deploymentData.getSMSGateway());
		appEnv.setTags(deploymentData.getTags());
		appEnv.setSha(deploymentData.getPropertiesHash());
		// A null deployable is wrapped rather than passed directly, because setDeployable rejects
		// null.
		appEnv.setDeployable(new ByteArrayWrapper(deployable));
		appEnv.setIosBundleId(deploymentData.getIosBundleId());
		appEnv.setWebXFrameOptions(deploymentData.getWebXFrameOptions());
		appEnv.setHelixSharedData(deploymentData.getHelixData());
		appEnv.setHelixObscuredData(deploymentData.getHelixObscureData());
		// Depends only on deploymentData, not on the values already set on appEnv.
		appEnv.setAuthenticityRule(calcAuthenticityCheckRule(deploymentData));
		
		// Runs last so it can replace the empty push certificate created by the constructor.
		addPushCertificateInfo(appEnv, deployable);
		return appEnv;
	}
	
	
	/**
	 * Calculates the {@link AuthenticityCheckRule} according to the {@link DeploymentData}
	 * 
	 * @param deploymentData
	 * @return the {@link AuthenticityCheckRule}
	 */
	public static AuthenticityCheckRule calcAuthenticityCheckRule(DeploymentData deploymentData) {
		// Stays NONE unless the obscured data is present and one of the basic or extended markers
		// is found.
		AuthenticityCheckRule result = AuthenticityCheckRule.NONE;
		HelixData sharedData = new HelixData(deploymentData.getHelixData());
		// A null obscured-data string gives NONE even when shared data is present. The platform
		// version is parsed only past this check.
		String obscuredData = deploymentData.getHelixObscureData(); //absence of obscured data means no authenticity check rule
		if (obscuredData == null) {
			return result;
		}
		Version version = new Version( deploymentData.getPlatformVersion());
		
		// EXTENDED takes precedence over any basic marker in the same shared data.
		if (sharedData.isContainsExtended()){
			result = AuthenticityCheckRule.EXTENDED;
		} else if (sharedData.isContainsBasic() ||								 //basic
					(version.isSmallerThan(new Version("6.2.0")) &&  sharedData.isContainsLegacyBasic())){ //legacy obscured 
			result = AuthenticityCheckRule.BASIC;
		}
		
		return result;
	}
	
	@Override
	public RalsalorApplicationEnvironment clone() throws CloneNotSupportedException {
		// super.clone() already copies every field by reference, including the ones not listed
		// below. Only skinsData and helixSharedData get new arrays. Their elements, and the
		// deployable and pushCertificate wrappers, stay shared between the clone and the original.
		RalsalorApplicationEnvironment newClone = (RalsalorApplicationEnvironment) super.clone();
		newClone.id = id;
		newClone.platformVersion = platformVersion;
		newClone.nativeVersion = nativeVersion;
		newClone.securityTest = securityTest;
		newClone.sha = sha;
		newClone.loginDisplayType = loginDisplayType;
		newClone.skinsData = skinsData != null ? Arrays.copyOf(skinsData, skinsData.length) : null;
		newClone.deployable = deployable;
		newClone.isNativeApp = isNativeApp;
		newClone.skinLoaderChecksum = skinLoaderChecksum;
		newClone.helixSharedData = helixSharedData != null ? Arrays.copyOf(helixSharedData, helixSharedData.length) : null;
		newClone.isPushEnabled = isPushEnabled;
		newClone.isSmsEnabled = isSmsEnabled;
		newClone.androidPushSenderKey = androidPushSenderKey;
		newClone.androidPushSenderId = androidPushSenderId;
		newClone.androidSharedUserId = androidSharedUserId;
		newClone.iosPushSenderPassword = iosPushSenderPassword;
		newClone.isMPNS = isMPNS;
		newClone.mpnsKeyAlias = mpnsKeyAlias;
		newClone.mpnsKeyAliasPassword = mpnsKeyAliasPassword;
		newClone.mpnsServiceName = mpnsServiceName;
		newClone.wnsPackageSID = wnsPackageSID;
		newClone.wnsClientSecret = wnsClientSecret;
		newClone.smsGateway = smsGateway;
		newClone.pushCertificateFileName = pushCertificateFileName;
		newClone.pushCertificate = pushCertificate;
		newClone.tags = tags;
		newClone.accessRule = accessRule;
		newClone.authenticityRule = authenticityRule;
		
		return newClone;
	}
	
	/**
	 * Returns the skin data for the given skin <code>name</code>.
	 * @param name The name of the skin.
	 * @return The data for the given skin
	 */
	public SkinDeploymentData getSkinData(String name){
		// Returns the first skin whose name equals the argument, or null when none matches.
		if (getSkinsData() == null){
			return null;
		}
		for (SkinDeploymentData sdd : getSkinsData()){
			if (sdd.getSkinName().equals(name)){
				return sdd;
			}
		}
		return null;
	}

	public void setPreviousBuildTime(String prevBuildTime)
	{
		this.previousBuildTime = prevBuildTime;
	}
	
	public String getPreviousBuildTime()
	{
		return previousBuildTime;
	}

	@Override
	public String toString() {
		// Without an id, this falls back to the default Object form. Otherwise the result is
		// "id:platformVersion", which can end in ":null".
		if (id == null){
			return super.toString();
		}
		return id + ":" + platformVersion;
	}	
}
