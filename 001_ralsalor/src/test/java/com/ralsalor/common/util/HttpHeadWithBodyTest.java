/*
 * Starts a JDK HTTP server on a free loopback port and checks that HttpHeadWithBody sends its
 * entity with a HEAD request, the handler recording method and body for the assert.
 */
package com.ralsalor.common.util;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpHeadWithBodyTest {

	@Test(timeout = 20000)
	public void headWithBody() throws Exception {
		// A one-element array lets the handler lambda hand the method and body back to the test.
		final String[] got = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			got[0] = ex.getRequestMethod() + " " + IOUtils.toString(ex.getRequestBody(), "UTF-8");
			// Length -1 tells the server to send no response body, matching a HEAD reply.
			ex.sendResponseHeaders(204, -1);
			ex.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(HttpsUtil.createConnManager("127.0.0.1", port, null, null)).build()) {
			HttpHeadWithBody head = new HttpHeadWithBody("http://127.0.0.1:" + port + "/h");
			head.setEntity(new StringEntity("ping"));
			try (CloseableHttpResponse r = client.execute(head)) {
				assertEquals(204, r.getStatusLine().getStatusCode());
			}
			assertEquals("HEAD ping", got[0]);
		} finally {
			server.stop(0);
		}
	}
}
