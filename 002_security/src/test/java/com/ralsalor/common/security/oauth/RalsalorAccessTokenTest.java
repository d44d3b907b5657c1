/*
 * Builds RSA-signed access tokens with RalsalorAccessToken.builder and checks them with the
 * Validator. A good token must pass the signature, expiration and scope checks and give back its
 * claims. A token signed with a keytool certificate must round-trip through JWSParts. Each kind of
 * damaged token must produce its JWSAuthValidationExceptionCode, or the right status, error code
 * and description on an AccessTokenException.
 */
package com.ralsalor.common.security.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.json.java.JSONObject;
import com.ralsalor.common.security.JWSAuthenticationValidationException;
import com.ralsalor.common.security.JWSAuthenticationValidationException.JWSAuthValidationExceptionCode;
import com.ralsalor.common.security.JWSParts;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.apache.commons.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

public class RalsalorAccessTokenTest {

	private static KeyPair issuer;

	private static final long LATER = System.currentTimeMillis() + 60000;

	@BeforeClass
	public static void makeKeys() throws Exception {
		issuer = rsaKeyPair();
	}

	static KeyPair rsaKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private static JWSParts token(long expiration, KeyPair keys) {
		// The private key signs the token, and the matching public key goes into it as well.
		return RalsalorAccessToken.builder(expiration).userIdentity("alice").deviceIdentity("dev1").applicationIdentity("app1")
				.scope("accessRestricted").build(keys.getPrivate(), (RSAPublicKey) keys.getPublic());
	}

	@Test
	public void builtTokenPassesTheValidatorWithItsClaims() throws Exception {
		String token = token(LATER, issuer).asString();
		RalsalorAccessToken.Validator validator = RalsalorAccessToken.validator(token).checkSignature(issuer.getPublic())
				.checkExpiration().checkScope("accessRestricted");
		assertEquals("alice", validator.getUserIdentity());
		assertEquals("dev1", validator.getDeviceIdentity());
		assertEquals("app1", validator.getApplicationIdentity());
		// No version is set in the builder, so "WL1.0" is the version the token gets.
		assertEquals("WL1.0", validator.getVersion());
		assertEquals(LATER, validator.getPayload().get("expiration"));
	}

	@Test
	public void certificateSignedPartsAreParsedAndVerified() throws Exception {
		File dir = Files.createTempDirectory("jws").toFile();
		File store = new File(dir, "issuer.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "issuer", "-keyalg",
				"RSA", "-keysize", "2048", "-dname", "CN=issuer", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass",
				"changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		X509Certificate certificate = (X509Certificate) keyStore.getCertificate("issuer");
		PrivateKey key = (PrivateKey) keyStore.getKey("issuer", "changeit".toCharArray());
		JSONObject payload = JSONObject.parse("{\"sub\":\"bob\",\"n\":{\"v\":7}}");

		JWSParts parsed = new JWSParts(new JWSParts(payload, key, certificate).asString());
		assertEquals(certificate, parsed.getCertificate());
		// A certificate-signed token carries the certificate, so no bare public key is returned.
		assertNull(parsed.getPublicKey());
		// JSON4J reads integers as Long, hence 7L.
		assertEquals(7L, ((JSONObject) parsed.payload.get("n")).get("v"));
	}

	@Test
	public void eachFailureIsReported() throws Exception {
		String token = token(LATER, issuer).asString();
		// Splits the token into header, payload and signature.
		String[] parts = token.split("\\.");

		try {
			// Parsing fails on two parts, while the validator turns the same failure into 401
			// invalid_token with the code name in its description.
			new JWSParts(parts[0] + "." + parts[1]);
			fail();
		} catch (JWSAuthenticationValidationException e) {
			assertEquals(JWSAuthValidationExceptionCode.INVALID_PARTS_COUNT, e.getCode());
		}
		assertRefused(parts[0] + "." + parts[2], 401, "invalid_token", "invalid access token structure: INVALID_PARTS_COUNT");
		// The payload is valid base64url but unterminated JSON.
		assertRefused(parts[0] + "." + Base64.encodeBase64URLSafeString("{\"a\":".getBytes()) + "." + parts[2], 401, "invalid_token",
				"invalid access token structure: invalid JSON");

		// The payload of a token with a different expiration, paired with the signature of the
		// first token.
		String otherPayload = token(LATER + 1, issuer).asString().split("\\.")[1];
		try {
			new JWSParts(parts[0] + "." + otherPayload + "." + parts[2]);
			fail();
		} catch (JWSAuthenticationValidationException e) {
			assertEquals(JWSAuthValidationExceptionCode.INVALID_SIGNATURE, e.getCode());
		}
		// Swapped payloads and a signature cut to 40 characters must both fail the signature check
		// with the same description.
		for (String wrong : new String[] { otherPayload + "." + parts[2], parts[1] + "." + parts[2].substring(0, 40) }) {
			try {
				RalsalorAccessToken.validator(parts[0] + "." + wrong).checkSignature(issuer.getPublic());
				fail();
			} catch (AccessTokenException e) {
				assertEquals("invalid access token structure: INVALID_SIGNATURE", e.errorDescription);
			}
		}

		try {
			// Signed with a fresh key pair, so the signature does not match the issuer's public
			// key.
			RalsalorAccessToken.validator(token(LATER, rsaKeyPair()).asString()).checkSignature(issuer.getPublic());
			fail();
		} catch (AccessTokenException e) {
			assertEquals("access token issued by untrusted server", e.errorDescription);
		}

		try {
			// Expires 1 ms before it is built, so checkExpiration must refuse it.
			RalsalorAccessToken.validator(token(System.currentTimeMillis() - 1, issuer).asString()).checkSignature(issuer.getPublic())
					.checkExpiration();
			fail();
		} catch (AccessTokenException e) {
			assertEquals("access token expired", e.errorDescription);
		}

		try {
			// The scope is checked without the signature check; a token limited to
			// accessRestricted must give 403 insufficient_scope when asked for admin.
			RalsalorAccessToken.validator(token).checkScope("admin");
			fail();
		} catch (AccessTokenException e) {
			assertEquals(403, e.responseCode);
			assertEquals("insufficient_scope", e.errorCode);
		}

		// A null token gets the missing_token values: 401, with no error code and no description.
		assertRefused(null, 401, null, null);
	}

	/**
	 * Expects validator itself to throw, before any check is called.
	 */
	private static void assertRefused(String token, int responseCode, String errorCode, String description) {
		try {
			RalsalorAccessToken.validator(token);
			fail();
		} catch (AccessTokenException e) {
			assertEquals(responseCode, e.responseCode);
			assertEquals(errorCode, e.errorCode);
			assertEquals(description, e.errorDescription);
		}
	}
}
