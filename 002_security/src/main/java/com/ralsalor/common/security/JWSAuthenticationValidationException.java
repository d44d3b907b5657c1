/*
 * The code names the check that failed, and its enum name is also the message, so getMessage and
 * getCode agree; the second constructor keeps the underlying cause as well.
 */
package com.ralsalor.common.security;

/**
 * Reports why a JWS token could not be parsed or verified.
 */
public class JWSAuthenticationValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum JWSAuthValidationExceptionCode {
		INVALID_PARTS_COUNT, MALFORMED_HEADER, UNSUPPORTED_ALGORITHM, INVALID_SIGNATURE, UNSUPPORTED_ENCODING, INVALID_KEY, INVALID_CERTIFICATE
	}

	private final JWSAuthValidationExceptionCode code;

	public JWSAuthenticationValidationException(JWSAuthValidationExceptionCode code) {
		super(code.name());
		this.code = code;
	}

	public JWSAuthenticationValidationException(JWSAuthValidationExceptionCode code, Throwable cause) {
		super(code.name(), cause);
		this.code = code;
	}

	public JWSAuthValidationExceptionCode getCode() {
		return code;
	}
}
