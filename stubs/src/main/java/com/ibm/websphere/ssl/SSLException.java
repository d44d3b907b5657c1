/*
 * Stand-in for the SSL configuration service's checked exception (package com.ibm.websphere.ssl),
 * which no registry serves. JSSEHelper throws it when a configuration is unknown or unusable.
 */
package com.ibm.websphere.ssl;

public class SSLException extends Exception {

	private static final long serialVersionUID = 1L;

	public SSLException(String message) {
		super(message);
	}

	public SSLException(Throwable cause) {
		super(cause);
	}
}
