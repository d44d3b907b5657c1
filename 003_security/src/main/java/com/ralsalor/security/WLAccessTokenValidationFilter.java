/*
 * Servlet filter that lets a request through only when its bearer token passes a signature check
 * against the public key of an X.509 certificate loaded in init, an expiry check and, if a scope
 * init parameter is set, a scope check. A valid token becomes a ClientContext bound to the current
 * thread while the rest of the chain runs, and is removed afterwards. A rejected token gets the
 * exception's status code and a WWW-Authenticate challenge, and the chain is never called.
 */
package com.ralsalor.security;

import com.ralsalor.common.security.oauth.AccessTokenException;
import com.ralsalor.common.security.oauth.IAccessToken;
import com.ralsalor.common.security.oauth.RalsalorAccessToken;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WLAccessTokenValidationFilter implements Filter {

	private static final Logger logger = Logger.getLogger(WLAccessTokenValidationFilter.class.getName());

	private static final String SECURITY_TEST_INIT_PARAM = "scope";

	private static final String WL_CERTIFICATE_FOLDER = "/WEB-INF/";

	private static final String WL_CERTIFICATE_FILE_INIT_PARAM = "ralsalorCertificateFile";

	private static final String WL_TOKEN_AUTHORIZATION_HEADER = "Authorization";

	/**
	 * Set once in init and read by every validateToken call, so init must succeed before any
	 * request is filtered.
	 */
	private PublicKey wlPublicKey;

	private String scope;

	public WLAccessTokenValidationFilter() {
		super();
	}

	public void init(FilterConfig config) throws ServletException {
		// Optional: when absent, scope stays null and tokens are checked for signature and expiry
		// only.
		scope = getInitParameter(config, SECURITY_TEST_INIT_PARAM, false);
		String wlCertificatePath = getInitParameter(config, WL_CERTIFICATE_FILE_INIT_PARAM, true);
		// The certificate path is resolved under WEB-INF/. Any failure to read or parse it aborts
		// filter initialization with a ServletException. The stream is closed either way.
		InputStream certInputStream = config.getServletContext().getResourceAsStream(WL_CERTIFICATE_FOLDER + wlCertificatePath);
		CertificateFactory cf;
		try (certInputStream) {
			cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(certInputStream);
			wlPublicKey = cert.getPublicKey();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to initialize filter", e);
			throw new ServletException(e);
		}
	}

	private String getInitParameter(FilterConfig config, String paramName, boolean mandatory) throws ServletException{
		String value = config.getInitParameter(paramName);
		if (value == null) {
			if (!mandatory)
				return null;
			String txt = "Missing mandatory initialization parameter: "	+ paramName;
			logger.log(Level.SEVERE, txt);
			throw new ServletException(txt);
		}
		// Whitespace is trimmed, so a padded scope or certificate file name still matches.
		return value.trim();
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;

		String authorizationHeader = req.getHeader(WL_TOKEN_AUTHORIZATION_HEADER);

		String accessTokenStr = null;
		String tokenType = "Bearer"; 
		if (authorizationHeader != null && authorizationHeader.startsWith(tokenType + " ")) {
			// For example, a header of Bearer abc yields abc; a missing header or another scheme
			// leaves the token null, and it is still passed to validation.
			accessTokenStr = authorizationHeader.substring(tokenType.length()+1);
		}
		
		ClientContext ctx = validateToken(accessTokenStr, resp);
		// Null means validateToken has already written the rejection, so the chain is skipped.
		if (ctx == null)
			return;

		ClientContext.setInstance(ctx);
		try {
			chain.doFilter(request, response);
		} finally {
			// Cleared in finally so the thread, which may serve later requests, never keeps this
			// caller's identity, even when the chain throws.
			ClientContext.clear();
		}
	}

	public void destroy() {

	}

	// Returns the client context of the authenticated user. If the token is
	// invalid - writes an error response and returns null.
	private ClientContext validateToken(String wlToken, HttpServletResponse resp)
			throws IOException, ServletException {
		try {
			IAccessToken iAccessToken = null;
			if (scope != null ){
				iAccessToken = RalsalorAccessToken.validator(wlToken).checkSignature(wlPublicKey).checkExpiration().checkScope(scope);
			}else{
				iAccessToken = RalsalorAccessToken.validator(wlToken).checkSignature(wlPublicKey).checkExpiration();
			}

			// Only the Bearer prefix is accepted, so this rebuilds the header exactly as it was
			// received.
			return new ClientContext("Bearer " + wlToken,
									iAccessToken.getUserIdentity(),
									iAccessToken.getDeviceIdentity(),
									iAccessToken.getApplicationIdentity());

		} catch (AccessTokenException err) {
			// Note: This code skips validation of the "Accept" header. In real
			// operation, it is better to do that.
			String localScope = scope != null ? scope : "wl-default-scope";
			resp.setStatus(err.responseCode);
			// For example, with no scope configured, errorCode invalid_token and no description,
			// this yields Bearer scope="wl-default-scope",error="invalid_token".
			String authHeader = "Bearer scope=\"" + localScope + "\"";
			if (err.errorCode != null)
				authHeader += ",error=\"" + err.errorCode + "\"";
			if (err.errorDescription != null)
				authHeader += ",error_description=\"" + err.errorDescription
						+ "\"";
			resp.setContentType("application/json");
			resp.setHeader("WWW-Authenticate", authHeader);
			// Commits the status and headers at once; no body is written before returning null.
			resp.flushBuffer();
			return null;
		}
	}

}
