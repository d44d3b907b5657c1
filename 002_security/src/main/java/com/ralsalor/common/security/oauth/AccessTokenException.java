package com.ralsalor.common.security.oauth;

/**
 * An access token that is missing or fails a check, with the HTTP status and the error code
 * that RFC 6750 gives for it.
 */
public class AccessTokenException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum ErrorType {
		missing_token(401, null), invalid_token(401, "invalid_token"), insufficient_scope(403, "insufficient_scope");

		private final int responseCode;
		private final String errorCode;

		private ErrorType(int responseCode, String errorCode) {
			this.responseCode = responseCode;
			this.errorCode = errorCode;
		}
	}

	public final int responseCode;
	public final String errorCode;
	public final String errorDescription;

	public AccessTokenException(ErrorType type, String description) {
		super(description != null ? type.name() + ": " + description : type.name());
		this.responseCode = type.responseCode;
		this.errorCode = type.errorCode;
		this.errorDescription = description;
	}
}
