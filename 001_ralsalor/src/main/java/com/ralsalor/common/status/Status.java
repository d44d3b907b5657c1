package com.ralsalor.common.status;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a job such as a descriptor parse: the errors met while doing it.
 */
public class Status {

	private final List<String> errors = new ArrayList<String>();

	public void addError(String error) {
		errors.add(error);
	}

	/**
	 * @return the errors in the order they were met; empty when there were none
	 */
	public List<String> getErrors() {
		return errors;
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	@Override
	public String toString() {
		return String.join("\n", errors);
	}
}
