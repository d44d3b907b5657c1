package com.ralsalor.common.type;

/**
 * How the authenticity of an application environment is checked.
 */
public enum AuthenticityCheckRule {
	NONE, BASIC, EXTENDED
}
