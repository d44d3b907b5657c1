/*
 * Splits, decodes and verifies a compact JWS token made of three dot-separated Base64 parts, or
 * builds and signs one from a JSON payload. The parsing constructor decodes the header and payload
 * into JSON objects and, when asked, calls validateSignature. That method chooses verification by
 * the header's jpk field, an inline RSA modulus and exponent, or by its x5c field, a Base64 DER
 * certificate. The two building constructors put the matching field into a fresh header and encode
 * header and payload; createSignature then signs the string header64.payload64 with SHA256withRSA,
 * so both encoded fields must be set before it runs. The key or certificate used is kept in a
 * field that the getters return.
 */
package com.ralsalor.common.security;

import com.ibm.json.java.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;

/**
 * The token parts are final and set once in a constructor; only publicKey and x509Certificate are
 * assigned later, by the validation methods.
 */
public class JWSParts {
	
	/**
	 * Parts of a JWS token as strings
	 */
	public final String header64;
	public final String payload64;
	public final String signature64;
	
	/**
	 * Parts of a JWS token parsed
	 */
    public final JSONObject header;
    public final JSONObject payload;
    public final byte[] signature;
	
    /**
     * Set by the RSA-key constructor or by validateWithPublicKey; stays null on the certificate
     * path.
     */
    private PublicKey publicKey;
    /**
     * Set by the certificate constructor or by validateWithCertificate; stays null on the jpk
     * path.
     */
    private X509Certificate x509Certificate;
	
	/**
	 * Parses the token and always verifies its signature.
	 */
	public JWSParts(String jws) throws UnsupportedEncodingException, IOException, JWSAuthenticationValidationException {
	   this(jws, true);
	}
	
    public JWSParts(String jws, boolean doValidate) throws IOException, JWSAuthenticationValidationException {
        // StringTokenizer skips empty tokens, so "a..b" yields two tokens and is rejected, while
        // "a.b.c" yields three.
        StringTokenizer st = new StringTokenizer(jws, ".");
        
        if (st.countTokens() != 3) {
          throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                                                         .JWSAuthValidationExceptionCode
                                                         .INVALID_PARTS_COUNT);
        }
        
        this.header64 = st.nextToken();
        this.payload64 = st.nextToken();
        this.signature64 = st.nextToken();
        
        // The commons-codec decoder accepts both the standard and the URL-safe alphabet, so tokens
        // written by the building constructors decode here; JSON that cannot be parsed leaves
        // through the constructor's IOException.
        this.header = JSONObject.parse(new String(Base64.decodeBase64(header64), UTF8));
        this.payload = JSONObject.parse(new String(Base64.decodeBase64(payload64), UTF8));
        this.signature = Base64.decodeBase64(signature64);
		
        // With doValidate false the caller must call validateSignature later; until then
        // getPublicKey and getCertificate return null.
        if (doValidate) {
            validateSignature();
        }
    }

	/**
	 * jpk takes priority when both fields are present. The method returns normally only when the
	 * signature verifies, and throws in every other case.
	 */
	public void validateSignature() throws JWSAuthenticationValidationException {
		/**
		 * The logic here is that, if we have a jpk field, we know for sure it is the case of JWT signed with JPK
		 * If we have a x5c field, we know the provided certificate was used to sign the claims.
		 * If none of the fields are present in the JWT header, the result is malformed header.
		 */
		if(this.header.containsKey(JPK)) {
			validateWithPublicKey();
		} else if (this.header.containsKey(X5C)){
			validateWithCertificate();
		} else {
			throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                    .JWSAuthValidationExceptionCode.MALFORMED_HEADER);
		}
	}
	
	private void validateWithPublicKey() throws JWSAuthenticationValidationException {
	       try {
	            // alg must be present, but its value is not read; the digest is always
	            // SHA256withRSA.
	            if (header.get(ALG) == null || header.get(JPK) == null) {
                    throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                            .JWSAuthValidationExceptionCode.MALFORMED_HEADER);
                }
	            
	            if(!(header.get(JPK) instanceof JSONObject)) {
                    throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                            .JWSAuthValidationExceptionCode.MALFORMED_HEADER);
	            }
	            
	            JSONObject jpkJson = (JSONObject)header.get(JPK);
	            
	            if (jpkJson.get(ALG) == null || jpkJson.get(MOD) == null || jpkJson.get(EXP) == null) {
	                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
	                        .JWSAuthValidationExceptionCode.MALFORMED_HEADER);
	            }

	            // Inside jpk, alg must be exactly "RSA"; any other value gives
	            // UNSUPPORTED_ALGORITHM instead of MALFORMED_HEADER.
	            if (!RSA.equals(jpkJson.get(ALG))) {
	                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
	                        .JWSAuthValidationExceptionCode.UNSUPPORTED_ALGORITHM);
	            }

				// The BigInteger byte-array constructor reads big-endian two's complement, so a
				// modulus whose top byte is 0x80 or higher needs a leading zero byte to stay
				// positive. A non-string mod or exp raises ClassCastException, which is mapped to
				// MALFORMED_HEADER.
				BigInteger mod = new BigInteger(Base64.decodeBase64((String)jpkJson.get(MOD)));
				BigInteger exp = new BigInteger(Base64.decodeBase64((String)jpkJson.get(EXP)));

				RSAPublicKeySpec rsaKeyspec = new RSAPublicKeySpec(mod, exp); 
				
				// Stored before verification, so the field is already set even when the signature
				// check below fails.
				this.publicKey = KeyFactory.getInstance(RSA).generatePublic(rsaKeyspec);

	            Signature signature = Signature.getInstance(SHA_256_WITH_RSA);
	            signature.initVerify(this.publicKey);
	            // The encoded parts are verified exactly as received, not re-serialized JSON, so
	            // any change to header64 or payload64 makes verification fail.
	            signature.update((header64 + "." + payload64).getBytes(UTF8));
	           
	            if (!signature.verify(this.signature)) {
                    throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                            .JWSAuthValidationExceptionCode.INVALID_SIGNATURE);
	            }
	        } catch (UnsupportedEncodingException e) {
	            throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
	                    .JWSAuthValidationExceptionCode.UNSUPPORTED_ENCODING, e);
	        } catch (ClassCastException e) {
                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                        .JWSAuthValidationExceptionCode.MALFORMED_HEADER, e);
	        } catch (NoSuchAlgorithmException e) {
	            // A runtime without RSA support is treated as unrecoverable, not as a bad token.
	            throw new RuntimeException(e);
	        } catch (InvalidKeySpecException e) {
	            throw new RuntimeException (e);
            } catch (InvalidKeyException e) {
                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                        .JWSAuthValidationExceptionCode.INVALID_KEY, e);
            } catch (SignatureException e) {
                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                        .JWSAuthValidationExceptionCode.INVALID_SIGNATURE, e);
            }
	}
	
	private void validateWithCertificate() throws JWSAuthenticationValidationException {
	       try {
	            if (header.get(ALG) == null || header.get(X5C) == null) {
                    throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                            .JWSAuthValidationExceptionCode.MALFORMED_HEADER);
                }
	            
	           // x5c is a single Base64 string holding one DER certificate; a non-string value
	           // raises ClassCastException, which maps to MALFORMED_HEADER.
	           byte [] encodedCert = Base64.decodeBase64((String)header.get(X5C));
	           InputStream inStream = new ByteArrayInputStream(encodedCert);
	           CertificateFactory cf = CertificateFactory.getInstance("X.509");
	           this.x509Certificate = (X509Certificate)cf.generateCertificate(inStream);

	           Signature signature = Signature.getInstance(SHA_256_WITH_RSA);
	           // Verifies with the certificate's public key; a critical key-usage extension that
	           // forbids signatures makes initVerify throw InvalidKeyException, reported as
	           // INVALID_KEY.
	           signature.initVerify(x509Certificate);
	           signature.update((header64 + "." + payload64).getBytes(UTF8));
	           
               if (!signature.verify(this.signature)) {
                    throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                            .JWSAuthValidationExceptionCode.INVALID_SIGNATURE);
               }
	        } catch (UnsupportedEncodingException e) {
	            throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
	                    .JWSAuthValidationExceptionCode.UNSUPPORTED_ENCODING, e);
	        } catch (ClassCastException e) {
                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                        .JWSAuthValidationExceptionCode.MALFORMED_HEADER, e);
	        } catch (NoSuchAlgorithmException e) {
	            throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                        .JWSAuthValidationExceptionCode.INVALID_KEY, e);
            } catch (SignatureException e) {
                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                        .JWSAuthValidationExceptionCode.INVALID_SIGNATURE, e);
            } catch (CertificateException e) {
                throw new JWSAuthenticationValidationException(JWSAuthenticationValidationException
                        .JWSAuthValidationExceptionCode.INVALID_CERTIFICATE, e);
            }
	}
	
	/**
	 * Builds a token that carries the signer's RSA public key in jpk; privateKey must match
	 * publicKey, or a validating parse fails with INVALID_SIGNATURE.
	 */
	public JWSParts(JSONObject payload, PrivateKey privateKey, RSAPublicKey publicKey) {
		this.publicKey = publicKey;
		this.payload = payload;
		// URL-safe encoding without padding, so the output has no '=', '+' or '/' and the dots
		// stay the only separators.
		this.payload64 = Base64.encodeBase64URLSafeString(payload.toString().getBytes(StandardCharsets.UTF_8));
		this.header = new JSONObject();
		header.put(ALG, RS_256);
		
		JSONObject pkJson = new JSONObject();
		pkJson.put(ALG, RSA);
		// toByteArray keeps a sign byte when the top bit is set; for example, a 2048-bit modulus
		// gives 257 bytes and exponent 65537 gives 01 00 01, so the parser's BigInteger reads both
		// back as positive.
		String mod = Base64.encodeBase64URLSafeString(publicKey.getModulus().toByteArray());
		pkJson.put(MOD, mod);
		String exp = Base64.encodeBase64URLSafeString(publicKey.getPublicExponent().toByteArray());
		pkJson.put(EXP, exp);
		header.put(JPK, pkJson);
		// header64 must be assigned before createSignature, which reads it.
		this.header64 = Base64.encodeBase64URLSafeString(this.header.toString().getBytes());
		
		this.signature = createSignature(privateKey);
		this.signature64 = Base64.encodeBase64URLSafeString(this.signature);
	}

	/**
	 * Same steps as the key constructor, but the header carries the certificate in x5c instead of
	 * jpk, and publicKey stays null.
	 */
	public JWSParts(JSONObject payload, PrivateKey privateKey, X509Certificate certificate) {
		this.x509Certificate = certificate;
		this.payload = payload;
		this.payload64 = Base64.encodeBase64URLSafeString(payload.toString().getBytes(StandardCharsets.UTF_8));
		this.header = new JSONObject();
		header.put(ALG, RS_256);
		
		try {
            byte [] cert = certificate.getEncoded();
            String x5cValue = Base64.encodeBase64URLSafeString(cert);
            header.put(X5C, x5cValue);
        } catch (CertificateEncodingException e) {
            // An encoding failure of a caller-supplied certificate is rethrown unchecked, so the
            // constructor declares no exceptions.
            throw new RuntimeException(e);
        }
		this.header64 = Base64.encodeBase64URLSafeString(this.header.toString().getBytes());
		
		this.signature = createSignature(privateKey);
		this.signature64 = Base64.encodeBase64URLSafeString(this.signature);
	}

	/**
	 * Signs header64.payload64 from the fields; any failure, such as a key of the wrong type,
	 * becomes a RuntimeException.
	 */
	private byte[] createSignature(PrivateKey privateKey) {
        try {
			Signature signature = Signature.getInstance(SHA_256_WITH_RSA);
			signature.initSign(privateKey);
			signature.update((this.header64 + "." + this.payload64).getBytes());
			return signature.sign();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
	
	/**
	 * Compact serialization; passing it to the String constructor yields the same three parts.
	 */
	public String asString() {
		return this.header64 + "." + this.payload64 + "." + this.signature64;
	}
	
	public PublicKey getPublicKey() {
        return publicKey;
    }
	
	public X509Certificate getCertificate() {
        return x509Certificate;
    }
	
    /*
     * Private constants for JSON fields
     */
    private static final String ALG = "alg";
	private static final String JPK = "jpk";
	private static final String X5C = "x5c";
	private static final String MOD = "mod";
	private static final String EXP = "exp";
	
	/*
	 * Private constants for JSON field values, algorithm and encoding names
	 */
	private static final String RSA = "RSA";
    private static final String SHA_256_WITH_RSA = "SHA256withRSA";
    private static final String RS_256 = "RS256";
    private static final String UTF8 = "UTF-8";
    
}
