package com.ralsalor.common.type;

/**
 * What an application environment access rule does to the application when it is disabled
 * remotely.
 */
public enum RemoteDisableAction {
	/**
	 * The application is blocked and the message is shown
	 */
	BLOCK,
	/**
	 * The message is shown and the application goes on
	 */
	NOTIFY
}
