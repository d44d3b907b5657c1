/*
 * Holds a rule for an application environment in final fields: a required message and
 * RemoteDisableAction, plus an optional downloadLink, a multiLanguageMessagesJSON string and a
 * creation time in epoch milliseconds. The constructor rejects a null message or action, the
 * getters expose the fields, and getCreatedTime wraps the milliseconds in a java.sql.Timestamp.
 * equals and hashCode use action, downloadLink, message and multiLanguageMessagesJSON but not the
 * creation time, so two rules that differ only in creation time are equal.
 */
package com.ralsalor.common.type;

import com.google.gson.annotations.Expose;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;

/**
 * This class holds the data that is used to rule application environment access.
 */
public class ApplicationEnvironmentAccessRule {

	@Expose
	private final String message;
	@Expose
	private final RemoteDisableAction action;
	@Expose
	private final long createdAtTimestamp;
	@Expose
	private final String downloadLink;
	@Expose
	private final String multiLanguageMessagesJSON;

	/**
	 * The names map in order onto the parameters for java.beans tools that rebuild an instance
	 * from its properties; createdAtTimestamp comes last here although it is declared third among
	 * the fields.
	 */
	@ConstructorProperties({ "message", "action", "downloadLink", "multiLanguageMessagesJSON", "createdAtTimestamp" })
	public ApplicationEnvironmentAccessRule(String message, RemoteDisableAction action, String downloadLink, String multiLanguageMessagesJSON,
			long createdAtTimestamp) {
		// Only message and action are checked; downloadLink and multiLanguageMessagesJSON may be
		// null and are stored as given.
		if (message != null && action != null) {
			this.message = message;
			this.action = action;
			this.createdAtTimestamp = createdAtTimestamp;
			this.downloadLink = downloadLink;
			this.multiLanguageMessagesJSON = multiLanguageMessagesJSON;
		} else {
			throw new IllegalArgumentException("Cannot create AppVersionAccessData instance with null properties.");
		}
	}

	public String getMessage() {
		return this.message;
	}

	public RemoteDisableAction getAction() {
		return this.action;
	}

	public long getCreatedAtTimestamp() {
		return this.createdAtTimestamp;
	}

	/**
	 * Each call builds a new Timestamp, so a caller that changes the returned mutable Timestamp
	 * leaves this rule unchanged.
	 */
	public Timestamp getCreatedTime() {
		return new Timestamp(this.createdAtTimestamp);
	}

	public String getDownloadLink() {
		return this.downloadLink;
	}

	public String getMultiLanguageMessagesJSON() {
		return this.multiLanguageMessagesJSON;
	}

	@Override
	public String toString() {
		return "AppVersionAccessData [message=" + this.message + ", action=" + this.action + ", createdTime=" + this.createdAtTimestamp
				+ ", downloadLink=" + this.downloadLink + ", multiLanguageMessagesJSON=" + this.multiLanguageMessagesJSON + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Kept in step with equals by using the same four fields and leaving createdAtTimestamp
		// out, so equal rules get equal hash codes.
		result = prime * result + ((this.action == null) ? 0 : this.action.hashCode());
		result = prime * result + ((this.downloadLink == null) ? 0 : this.downloadLink.hashCode());
		result = prime * result + ((this.message == null) ? 0 : this.message.hashCode());
		result = prime * result + ((this.multiLanguageMessagesJSON == null) ? 0 : this.multiLanguageMessagesJSON.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ApplicationEnvironmentAccessRule other = (ApplicationEnvironmentAccessRule) obj;
		if (this.action != other.action) {
			return false;
		}
		if (this.downloadLink == null) {
			if (other.downloadLink != null) {
				return false;
			}
		} else if (!this.downloadLink.equals(other.downloadLink)) {
			return false;
		}
		if (this.message == null) {
			if (other.message != null) {
				return false;
			}
		} else if (!this.message.equals(other.message)) {
			return false;
		}
		if (this.multiLanguageMessagesJSON == null) {
			if (other.multiLanguageMessagesJSON != null) {
				return false;
			}
		} else if (!this.multiLanguageMessagesJSON.equals(other.multiLanguageMessagesJSON)) {
			return false;
		}
		return true;
	}
}
