/*
 * Issues and checks bearer access tokens carried as RSA-signed JWS tokens. Builder fills a payload
 * with version, expiration, scope and a nested data object of user, device and application
 * identities, then has JWSParts sign it with the server key, which is embedded as jpk. Validator
 * is used as a chain: validator() parses the structure without verifying it, and checkSignature,
 * checkExpiration and checkScope each throw AccessTokenException on failure and otherwise return
 * this. The getters then read fields from the parsed payload.
 */
package com.ralsalor.common.security.oauth;

import com.ibm.json.java.JSONObject;
import com.ralsalor.common.security.JWSAuthenticationValidationException;
import com.ralsalor.common.security.JWSParts;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

public class RalsalorAccessToken {
    
    public static final String TOKEN_TYPE = "Bearer";

    /**
     * Access Token builder. Used to build and sign Access Tokens.
     * 
     * Usage:
     * 
     * RalsalorAccessToken.Builder builder = RalsalorAccessToken.builder(expiration);
     * 
     * JWSParts accessToken = builder.userIdentity(userIdentity)
     *                                      .deviceIdentity(deviceIdentity)
     *                                      .applicationIdentity(applicationIdentity)
     *                                      .scope(scope)
     *                                      .build(privateKey, publicKey);
     */
	public static class Builder {

	    /**
	     * Set by build; the setters' asserts only fire when assertions are enabled at run time.
	     */
	    private boolean locked;
	    private JSONObject payload;
	    /**
	     * data is placed into payload before it is filled, so later puts on data show up in the
	     * payload by reference.
	     */
	    private JSONObject data;
	    
	    public Builder() {
	        payload = new JSONObject();
	        payload.put(VERSION_FIELD, VERSION_1);
	        data = new JSONObject();
	        payload.put(DATA_FIELD, data);
	    }
	    
	    public Builder expiration(long millis) {
	        assert(!locked);
	        // Absolute time in epoch milliseconds, compared with System.currentTimeMillis in
	        // checkExpiration.
	        payload.put(EXPIRATION_FIELD, millis);
	        return this;
	    }
	    
	    public Builder userIdentity(String userId) {
	        assert(!locked);
	        data.put(USER_IDENTITY_FIELD, userId);
	        return this;
	    }
	    
	    public Builder deviceIdentity(String deviceId) {
	        assert(!locked);
            data.put(DEVICE_IDENTITY_FIELD, deviceId);
	        return this;
	    }

	    public Builder applicationIdentity(String appId) {
	        assert(!locked);
            data.put(APPLICATION_IDENTITY_FIELD, appId);
	        return this;
	    }
	    
	    public Builder scope(String scope) {
	        assert(!locked);
	        payload.put(SCOPE_FIELD, scope);
	        return this;
	    }
	    
	    /**
	     * Embeds publicKey as jpk, so Validator.checkSignature accepts the token only when given
	     * an equal public key.
	     */
	    public JWSParts build(PrivateKey privateKey, RSAPublicKey publicKey) {
	        assert(!locked);
	        locked = true;
	        return new JWSParts(payload, privateKey, publicKey);
	    }
	}
	
	/**
	 * parse must run first, since every other method dereferences jws; validator() does this for
	 * the caller.
	 */
	public static class Validator implements IAccessToken {

	    private JWSParts jws;
	    
        public Validator parse(String accessToken) throws AccessTokenException{
            if (accessToken == null) { // missing token
                throw new AccessTokenException(AccessTokenException.ErrorType.missing_token, null);
            }
            try {
                this.jws = new JWSParts(accessToken, false); // structure only, signature is checked separately
            } catch (JWSAuthenticationValidationException e) {
                throw new AccessTokenException(AccessTokenException.ErrorType.invalid_token, "invalid access token structure: "+e.getCode().name());
            } catch (IOException e) {
                throw new AccessTokenException(AccessTokenException.ErrorType.invalid_token, "invalid access token structure: invalid JSON");
            }
            return this;
        }
        
        /**
         * validateSignature must run before the key comparison, because on an unvalidated parse
         * getPublicKey is still null.
         */
        public Validator checkSignature(PublicKey serverPublicKey) throws AccessTokenException {
            try {
                jws.validateSignature(); // the key or certificate in the header must verify the message
            } catch (JWSAuthenticationValidationException e) {
                throw new AccessTokenException(AccessTokenException.ErrorType.invalid_token, "invalid access token structure: "+e.getCode().name());
            }
            // Certificate-signed tokens leave getPublicKey null, and equals(null) is false, so
            // those tokens are rejected here even with a valid signature.
            if (!serverPublicKey.equals(jws.getPublicKey())) { // the public key jpk should correspond to the server public key
                throw new AccessTokenException(AccessTokenException.ErrorType.invalid_token, "access token issued by untrusted server");
            }
            return this;
        }
        
        public Validator checkExpiration() throws AccessTokenException {
            long expirationMillis;
            try {
                // A missing field gives null and the unboxing throws NullPointerException, while a
                // non-Long value throws ClassCastException; the catch turns both into
                // invalid_token.
                expirationMillis = (Long) jws.payload.get(EXPIRATION_FIELD);
            } catch (Exception e) {
                throw new AccessTokenException(AccessTokenException.ErrorType.invalid_token, "invalid access token structure: "+EXPIRATION_FIELD+" field");
            }
            // Uses >=, so with expiration 1000 and a current time of 1000 the token already counts
            // as expired.
            if (System.currentTimeMillis() >= expirationMillis) {
                throw new AccessTokenException(AccessTokenException.ErrorType.invalid_token, "access token expired");
            }
            return this;
        }
        
        public Validator checkScope(String requiredScope) throws AccessTokenException {
            // Exact string match; for example, a token scoped "read write" fails a required scope
            // of "read", and a missing scope fails too.
            if (!requiredScope.equals(getScope())) {
                throw new AccessTokenException(AccessTokenException.ErrorType.insufficient_scope, null);
            }
            return this;
        }

        @Override
        public String getUserIdentity() {
            // No structure check here: a missing data object makes data.get throw
            // NullPointerException, and a non-object value throws ClassCastException.
            JSONObject data = (JSONObject) jws.payload.get(DATA_FIELD);
            return (String) data.get(USER_IDENTITY_FIELD);
        }

        @Override
        public String getDeviceIdentity() {
            JSONObject data = (JSONObject) jws.payload.get(DATA_FIELD);
            return (String) data.get(DEVICE_IDENTITY_FIELD);
        }

        @Override
        public String getApplicationIdentity() {
            JSONObject data = (JSONObject) jws.payload.get(DATA_FIELD);
            return (String) data.get(APPLICATION_IDENTITY_FIELD);
        }

        @Override
        public String getVersion() {
            return (String) jws.payload.get(VERSION_FIELD);
        }

        public JSONObject getPayload() {
            return jws.payload;
        }

        @Override
        public String getScope() {
            return (String) jws.payload.get(SCOPE_FIELD);
        }
	    
	}
	
    /**
     * Starts a builder with expiration already set, so callers only add the identities and the
     * scope.
     */
    public static Builder builder(long expirationMillis) {
        return new Builder().expiration(expirationMillis);
	}
	
    /**
     * Returns a validator whose structure has been parsed but whose signature has not been checked
     * yet.
     */
    public static Validator validator(String accessToken) throws AccessTokenException {
        return new Validator().parse(accessToken);
    }
    
    private static final String VERSION_1 = "WL1.0";
    private static final String VERSION_FIELD = "version";
    private static final String EXPIRATION_FIELD = "expiration";
    private static final String SCOPE_FIELD = "scope";
    private static final String DATA_FIELD = "data";
    private static final String USER_IDENTITY_FIELD = "user_id";
    private static final String DEVICE_IDENTITY_FIELD = "device_id";
    private static final String APPLICATION_IDENTITY_FIELD = "application_id";
}
