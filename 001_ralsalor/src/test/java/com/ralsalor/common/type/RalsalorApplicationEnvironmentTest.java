/*
 * Builds deployment data from single-quoted JSON and in-memory zip archives to check how
 * applications and environments are created from them, how the push certificate is picked from the
 * archive, and how the authenticity check rule follows from platform version, helix markers and
 * obscured data.
 */
package com.ralsalor.common.type;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class RalsalorApplicationEnvironmentTest {

	/**
	 * Extra fields in more follow the base ones, so a key such as platformVersion can appear
	 * twice; the rule asserts show the appended value is the one used.
	 */
	private static DeploymentData data(String more) {
		return DeploymentData.fromJSON("{'applicationId':'bank_1','displayName':'Bank','platformVersion':'6.1.9','environment':'iphone',"
				+ "'version':'1.0','tokenExpirationSeconds':3600,'targetCategory':'INTERNAL','licenseAppType':'APPLICATION',"
				+ "'loginDisplayType':'popup','skinsData':[{'skinName':'default'},{'skinName':'dark'}],'nativeApp':true,"
				+ "'MPNS':true,'SMSGateway':'gw','WNSPackageSID':'sid','propertiesHash':'abc'" + more + "}");
	}

	/**
	 * Each entry holds its own path in UTF-8, so reading the bytes back tells which entry was
	 * picked.
	 */
	private static byte[] zip(String... paths) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (String path : paths) {
				zip.putNextEntry(new ZipEntry(path));
				zip.write(path.getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toByteArray();
	}

	@Test
	public void createsApplicationFromDeploymentData() {
		// The data names an iphone environment, yet the new application holds none and an empty
		// description.
		RalsalorApplication app = RalsalorApplication.createFrom(data(""));
		assertEquals("bank_1", app.getName());
		assertEquals("", app.getDescription());
		assertEquals(Long.valueOf(3600), app.getTokenExpirationSeconds());
		assertEquals(TargetCategory.INTERNAL, app.getTargetCategory());
		assertEquals(LicenseAppType.APPLICATION, app.getLicenseAppType());
		assertEquals(0, app.getEnvironments().length);
		try {
			RalsalorApplication.createFrom(DeploymentData.fromJSON("{'applicationId':'my-app'}"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void createsEnvironmentWithPushCertificate() throws Exception {
		// With both sandbox and production certificates present the production one is chosen; the
		// second createFrom shows sandbox is used when it is the only one.
		byte[] deployable = zip("www/index.html", "meta/apns-certificate-sandbox.p12", "meta/apns-certificate-production.p12");
		RalsalorApplicationEnvironment env = RalsalorApplicationEnvironment.createFrom("bank_1", data(""), deployable);
		assertEquals(new ApplicationEnvironmentId("bank_1", Environment.IPHONE, "1.0"), env.getId());
		assertEquals(LoginDisplayType.POPUP, env.getLoginDisplayType());
		assertTrue(env.isNativeApp() && env.isMPNS());
		assertEquals("gw", env.getSmsGateway());
		assertEquals("sid", env.getWNSPackageSID());
		assertEquals("abc", env.getSha());
		assertSame(deployable, env.getDeployable().getBytes());
		assertEquals("apns-certificate-production.p12", env.getPushCertificateFileName());
		assertEquals("meta/apns-certificate-production.p12", new String(env.getPushCertificate().getBytes(), StandardCharsets.UTF_8));
		assertEquals("dark", env.getSkinData("dark").getSkinName());
		assertNull(env.getSkinData("light"));
		// The clone equals the original but holds its own skins container, and lookups by skin
		// name still work on it.
		RalsalorApplicationEnvironment copy = env.clone();
		assertEquals(env, copy);
		assertNotSame(env.getSkinsData(), copy.getSkinsData());
		assertEquals("dark", copy.getSkinData("dark").getSkinName());

		env = RalsalorApplicationEnvironment.createFrom("bank_1", data(""), zip("meta/apns-certificate-sandbox.p12"));
		assertEquals("apns-certificate-sandbox.p12", env.getPushCertificateFileName());
		assertEquals("meta/apns-certificate-sandbox.p12", new String(env.getPushCertificate().getBytes(), StandardCharsets.UTF_8));

		// Bytes that are not a zip, here a URL as text, give a certificate wrapper with null bytes
		// and no file name rather than an exception.
		env = RalsalorApplicationEnvironment.createFrom("bank_1", data(""), " https://127.0.0.1/app.zip".getBytes(StandardCharsets.UTF_8));
		assertNull(env.getPushCertificate().getBytes());
		assertNull(env.getPushCertificateFileName());
	}

	/**
	 * An unrelated helix entry always comes first, so the marker must be found anywhere in the
	 * list; obscured adds helixObscureData.
	 */
	private static AuthenticityCheckRule rule(String version, String marker, boolean obscured) {
		return RalsalorApplicationEnvironment.calcAuthenticityCheckRule(data(",'platformVersion':'" + version + "','helixData':[{'key':'other','value':'v'}"
				+ (marker == null ? "" : ",{'key':'" + marker + "','value':'v'}") + "]" + (obscured ? ",'helixObscureData':'x'" : "")));
	}

	@Test
	public void computesAuthenticityRule() {
		// On 7.0 with obscured data the extended or basic marker decides the rule; the legacy
		// basic marker counts on 6.1.9 but not on 6.2.0 or 6.10; no marker, no helix data, or the
		// extended marker on 6.1.9 without obscured data all give NONE.
		assertEquals(AuthenticityCheckRule.NONE, rule("6.1.9", HelixData.EXTENDED_AUTHENTICITY_MARKER, false));
		assertEquals(AuthenticityCheckRule.EXTENDED, rule("7.0", HelixData.EXTENDED_AUTHENTICITY_MARKER, true));
		assertEquals(AuthenticityCheckRule.BASIC, rule("7.0", HelixData.BASIC_AUTHENTICITY_MARKER, true));
		assertEquals(AuthenticityCheckRule.NONE, rule("7.0", null, true));
		assertEquals(AuthenticityCheckRule.BASIC, rule("6.1.9", HelixData.LEGACY_BASIC_AUTHENTICITY_MARKER, true));
		assertEquals(AuthenticityCheckRule.NONE, rule("6.2.0", HelixData.LEGACY_BASIC_AUTHENTICITY_MARKER, true));
		assertEquals(AuthenticityCheckRule.NONE, rule("6.10", HelixData.LEGACY_BASIC_AUTHENTICITY_MARKER, true));
		assertEquals(AuthenticityCheckRule.NONE, RalsalorApplicationEnvironment.calcAuthenticityCheckRule(data(",'helixObscureData':'x'")));
	}
}
