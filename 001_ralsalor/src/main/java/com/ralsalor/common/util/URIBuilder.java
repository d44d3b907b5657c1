package com.ralsalor.common.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class URIBuilder {

	private static final String Q_MARK = "?";
	private static final String AMPERSAND = "&";
	private static final String EQUALS = "=";

	private Charset charset = Consts.UTF_8;
	private List<NameValuePair> queryParams;

	private String path;
	private String query;
	private boolean doNotEncode;

	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	public URIBuilder(Boolean doNotEncode) {
		this.doNotEncode = doNotEncode;
	}

	public URIBuilder setCharset(final Charset charset) {
		this.charset = charset;
		return this;
	}

	public URI build() throws URISyntaxException {
		return new URI(buildString());
	}

	private String buildString() {
		final StringBuilder buff = new StringBuilder();
		// The path must be appended before queryParams is checked: getNormalPath moves any "?..."
		// part of the path into queryParams. The parameters are restored after this render, so
		// rendering again does not add them twice.
		final List<NameValuePair> ownParams = this.queryParams;
		this.queryParams = (ownParams == null) ? null : new ArrayList<NameValuePair>(ownParams);
		if (this.path != null){
			if (doNotEncode){
				buff.append(getNormalPath());
			}
			else {
				buff.append(URLEncUtils.encPath(getNormalPath(),this.charset));
			}
		}
		// Parameters take precedence over a custom query. Only the parameter list is written raw
		// when doNotEncode is set; a custom query is always encoded.
		if (this.queryParams != null) {
			if (doNotEncode){
				buff.append(Q_MARK).append(getQueryString(this.queryParams));
			}
			else {
				buff.append(Q_MARK).append(URLEncodedUtils.format(this.queryParams, this.charset));
			}
		} else if (this.query != null) {
			buff.append(Q_MARK).append(URLEncUtils.encUric(this.query, this.charset));
		}
		this.queryParams = ownParams;
		return buff.toString();
	}

	public URIBuilder setPath(final String path) {
		this.path = path;
		return this;
	}

	/**
	 * Replaces any existing parameters. A null list throws NullPointerException in addAll.
	 */
	public URIBuilder setParameters(final List<NameValuePair> queryParams) {
		if (this.queryParams == null) {
			this.queryParams = new ArrayList<NameValuePair>();
		} else {
			this.queryParams.clear();
		}
		this.queryParams.addAll(queryParams);
		return this;
	}
	
	public URIBuilder setCustomQuery(final String query){
		this.query = query;
		// Clears the parameters so that this custom query is the one used by buildString.
		this.queryParams = null;
		return this;
	}
	
	public URIBuilder addParameters(final List<NameValuePair> queryParams){
		if (this.queryParams == null) {
			this.queryParams = new ArrayList<NameValuePair>();
		}
		this.queryParams.addAll(queryParams);
		return this;
	}

	@Override
	public String toString() {
		return buildString();
	}
	
	/**
	 * Does not do URL-encoding 
	 * @param queryParams
	 * @return
	 */
	private String getQueryString(final List<NameValuePair> queryParams) {
		StringBuilder result = new StringBuilder();
		if (queryParams != null && !queryParams.isEmpty()) {
			// Example: [a=1, b with null value] gives "a=1&b". Names and values are written
			// without encoding.
			for (NameValuePair param : queryParams) {
				String name = param.getName();
				String value = param.getValue();
				if (result.length() > 0) {
					result.append(AMPERSAND);
				}
				result.append(name);
				if (value != null) {
					result.append(EQUALS).append(value);
				}
			}
			return result.toString();
		}
		return "";
	}

	/**
	 * Moves any query string of the path into the parameters and collapses multiple leading slashes into one
	 * @return Path without query string and with at most one leading '/'
	 */
	private String getNormalPath() {
		String pp = this.path;
		if (pp == null) {
			return null;
		}
		// Example: "///x/y?a=1" gives "/x/y" and adds parameter a=1.
		if (pp.contains(Q_MARK))	{
			String query = pp.substring(pp.indexOf(Q_MARK)+1);
			addQueryStringParameters(query);
			pp = pp.substring(0,pp.indexOf(Q_MARK));
		}
		int i = 0;
		for (i=0; i < pp.length() && pp.charAt(i) == '/'; i++) {}
		if (i > 1) {
			// Keeps only the last of the leading slashes. A path of only slashes becomes "/".
			pp = pp.substring(i-1);
		}
		return pp;
	}

	private void addQueryStringParameters(String queryString) {
		String[] params = queryString.split(AMPERSAND);
		List<NameValuePair> paramsToAdd = new LinkedList<NameValuePair>();
		for (String param : params) {
			// Example: "a=b=c" gives name "a" and value "b=c". "a" and "a=" both give a null value.
			// An empty query gives one parameter with an empty name.
			String[] nameValue = param.split(EQUALS, 2);
			String name = nameValue[0];
			String value = (nameValue.length > 1 && !nameValue[1].isEmpty()) ? nameValue[1] : null;
			paramsToAdd.add(new BasicNameValuePair(name, value));
		}
		addParameters(paramsToAdd);
	}
}
