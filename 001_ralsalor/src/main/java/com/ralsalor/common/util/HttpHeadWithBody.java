/*
 * Extends HttpClient's entity-enclosing base so a body can be set, while getMethod reports HEAD;
 * the constructors can optionally set the target URI.
 */
package com.ralsalor.common.util;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * HTTP HEAD request that can carry an entity body.
 */
public class HttpHeadWithBody extends HttpEntityEnclosingRequestBase {

	public static final String		METHOD_NAME	= "HEAD";

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}

	public HttpHeadWithBody() {
		super();
	}

	public HttpHeadWithBody(final URI uri) {
		super();
		setURI(uri);
	}

	public HttpHeadWithBody(final String uri) {
		super();
		// URI.create throws IllegalArgumentException when the string is malformed.
		setURI(URI.create(uri));
	}
}
