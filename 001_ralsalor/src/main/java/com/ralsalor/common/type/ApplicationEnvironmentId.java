/*
 * Value key for an application environment: two ids are equal when application and version match
 * by Objects.equals and the environment is the same constant. hashCode hashes those same three
 * fields, so equal ids always share a hash code.
 */
package com.ralsalor.common.type;

import java.util.Objects;

/**
 * Identifies an application environment by application, environment and version.
 */
public class ApplicationEnvironmentId {

	private final String application;
	private final Environment environment;
	private final String version;

	public ApplicationEnvironmentId(String application, Environment environment, String version) {
		this.application = application;
		this.environment = environment;
		this.version = version;
	}

	@Override
	public int hashCode() {
		return Objects.hash(application, environment, version);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ApplicationEnvironmentId other = (ApplicationEnvironmentId) obj;
		// Environment is an enum, so == is enough to compare it, and any of the three fields may
		// be null on both sides.
		return Objects.equals(application, other.application) && environment == other.environment && Objects.equals(version, other.version);
	}

	@Override
	public String toString() {
		return application + "/" + environment + "/" + version;
	}
}
