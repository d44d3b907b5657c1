/*
 * Runs the token filter inside an embedded Jetty server and checks what HTTP clients get back. The
 * class setup makes a fresh RSA issuer key with the JDK's keytool and writes its certificate into
 * the web root, then starts the server. The server's filter chain is AfterRequestFilter, then
 * WLAccessTokenValidationFilter, then EchoServlet at /resource. Each test signs tokens with the
 * issuer key, sends a GET, and checks the status, the WWW-Authenticate challenge or the echoed
 * body. The static contextAfterRequest field carries what the outer filter saw back to the test
 * thread.
 */
package com.ralsalor.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralsalor.common.security.oauth.RalsalorAccessToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WLAccessTokenValidationFilterTest {

	/**
	 * The filter is told to require this scope. Good tokens carry it, and every expected challenge
	 * header echoes it.
	 */
	private static final String SCOPE = "accessRestricted";

	private static File webRoot;
	private static PrivateKey issuerKey;
	private static RSAPublicKey issuerPublicKey;
	private static Server server;
	private static String url;
	/**
	 * Written on a Jetty worker thread and read on the JUnit thread, hence volatile.
	 */
	private static volatile ClientContext contextAfterRequest;

	/** Stands in front of the token filter and records what ClientContext holds once the request has passed it. */
	public static class AfterRequestFilter implements Filter {
		public void init(FilterConfig config) {
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			// A non-null placeholder is set before the chain runs. If the chain throws, the field
			// stays non-null and assertNull fails instead of passing by accident.
			contextAfterRequest = new ClientContext(null, null, null, null);
			chain.doFilter(request, response);
			// Runs after the token filter has returned, so a null here means ClientContext no
			// longer holds the request's client.
			contextAfterRequest = ClientContext.getInstance();
		}

		public void destroy() {
		}
	}

	/**
	 * Echoes the user, device and application from ClientContext, joined by '/', so the response
	 * body shows what the token filter put into the context on the request thread.
	 */
	public static class EchoServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			ClientContext ctx = ClientContext.getInstance();
			resp.getWriter().print(ctx.getUser() + "/" + ctx.getDevice() + "/" + ctx.getApplcation());
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		webRoot = Files.createTempDirectory("filter").toFile();
		File store = new File(webRoot, "issuer.p12");
		// The file sits under WEB-INF of the context's resource base, while the filter's init
		// parameter carries only the bare name "ralsalor-certificate.pem".
		File certificate = new File(webRoot, "WEB-INF/ralsalor-certificate.pem");
		certificate.getParentFile().mkdirs();
		// Creates a self-signed key pair first; the export below needs the alias to exist and
		// writes the certificate in PEM form (-rfc).
		keytool("-genkeypair", "-alias", "issuer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=issuer", "-keystore", store.getPath(),
				"-storetype", "PKCS12", "-storepass", "changeit");
		keytool("-exportcert", "-rfc", "-alias", "issuer", "-keystore", store.getPath(), "-storepass", "changeit", "-file",
				certificate.getPath());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, "changeit".toCharArray());
		}
		// The private key signs the tests' tokens, and the public key is handed to the token
		// builder alongside it.
		issuerKey = (PrivateKey) keyStore.getKey("issuer", "changeit".toCharArray());
		issuerPublicKey = (RSAPublicKey) keyStore.getCertificate("issuer").getPublicKey();
		server = startServer("ralsalor-certificate.pem");
		// The server was bound to port 0, so the real port is read back from the first connector
		// after start.
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/resource";
	}

	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, command, 1, args.length);
		// inheritIO shows keytool's output in the test log, and a non-zero exit fails the class
		// setup before any server starts.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	private static Server startServer(String certificateFile) throws Exception {
		Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(webRoot.getPath());
		context.addFilter(AfterRequestFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		FilterHolder tokenFilter = context.addFilter(WLAccessTokenValidationFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		tokenFilter.setInitParameter("ralsalorCertificateFile", certificateFile);
		tokenFilter.setInitParameter("scope", SCOPE);
		context.addServlet(new ServletHolder(new EchoServlet()), "/resource");
		jetty.setHandler(context);
		jetty.start();
		return jetty;
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static String token(String scope) {
		// The token expires one minute after now, long enough for a test run, and its identities
		// are the ones the good-token test expects in the body: "alice/dev1/app1".
		return RalsalorAccessToken.builder(System.currentTimeMillis() + 60000).userIdentity("alice").deviceIdentity("dev1")
				.applicationIdentity("app1").scope(scope).build(issuerKey, issuerPublicKey).asString();
	}

	private static HttpURLConnection get(String authorization) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		// Forces the request to be sent and the status read at once. Later getResponseCode calls
		// return the same value, and refused responses are checked only through headers, since
		// getInputStream would throw for 4xx codes.
		connection.getResponseCode();
		return connection;
	}

	@Test
	public void goodTokenReachesTheResourceWithItsClientContext() throws Exception {
		HttpURLConnection connection = get("Bearer " + token(SCOPE));
		assertEquals(200, connection.getResponseCode());
		try (InputStream body = connection.getInputStream()) {
			assertEquals("alice/dev1/app1", new String(body.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertNull(contextAfterRequest);
	}

	@Test
	public void refusedRequestsGetTheBearerChallenge() throws Exception {
		// No Authorization header gives 401 with only the scope in the challenge.
		HttpURLConnection missing = get(null);
		assertEquals(401, missing.getResponseCode());
		assertEquals("Bearer scope=\"" + SCOPE + "\"", missing.getHeaderField("WWW-Authenticate"));

		// A malformed token also gives 401, with invalid_token and the parser's reason in the
		// challenge.
		HttpURLConnection invalid = get("Bearer not-a-token");
		assertEquals(401, invalid.getResponseCode());
		assertEquals("Bearer scope=\"" + SCOPE + "\",error=\"invalid_token\",error_description=\"invalid access token structure: "
				+ "INVALID_PARTS_COUNT\"", invalid.getHeaderField("WWW-Authenticate"));

		// A correctly signed token for another scope is authenticated but refused with 403 and
		// insufficient_scope.
		HttpURLConnection wrongScope = get("Bearer " + token("other"));
		assertEquals(403, wrongScope.getResponseCode());
		assertEquals("Bearer scope=\"" + SCOPE + "\",error=\"insufficient_scope\"", wrongScope.getHeaderField("WWW-Authenticate"));
	}

	@Test(expected = ServletException.class)
	public void missingCertificateFailsTheFilterInit() throws Exception {
		// The certificate file does not exist, so the filter's init fails, and the test expects
		// this to surface as a ServletException from starting the server.
		startServer("missing.pem");
	}
}
