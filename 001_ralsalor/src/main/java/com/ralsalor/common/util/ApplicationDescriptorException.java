package com.ralsalor.common.util;

import com.ralsalor.common.status.Status;

/**
 * Thrown when application-descriptor.xml cannot be read into its model. Carries the parse Status;
 * the message lists its errors.
 */
public class ApplicationDescriptorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Status status;

	public ApplicationDescriptorException(Status status) {
		super("Invalid application descriptor:\n" + status);
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
}
