/*
 * Sets the WebSphere install root and the outbound protocol property, asks HttpsUtil for SSL
 * socket factories by configuration name, and layers each one over a plain loopback socket. A
 * factory for an unknown name must fail with an IOException when the socket is created, while the
 * "outbound" factory must enable only TLSv1.2. The After method removes both properties.
 */
package com.ralsalor.common.util;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Test;

public class WebSphereSSLUtilTest {

	private static final String WAS = "was.install.root", CONFIG = "ssl.configuration.outbound.protocol";

	@After
	public void after() {
		System.clearProperty(WAS);
		System.clearProperty(CONFIG);
	}

	@Test
	public void namedConfiguration() throws Exception {
		System.setProperty(WAS, "/opt/was");
		System.setProperty(CONFIG, "TLSv1.2");
		// Port 0 picks a free port, and the connected plain socket is only wrapped; JSSE starts no
		// handshake until the first I/O or startHandshake, so the server never has to accept.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket plain = new Socket(server.getInetAddress(), server.getLocalPort())) {
			try {
				// The failure is expected from createSocket, not from getNormalSSLFactory.
				HttpsUtil.getNormalSSLFactory("unknown").createSocket(plain, "localhost", server.getLocalPort(), true);
				fail();
			} catch (IOException expected) {
			}
			SSLSocketFactory factory = HttpsUtil.getNormalSSLFactory("outbound");
			SSLSocket socket = (SSLSocket) factory.createSocket(plain, "localhost", server.getLocalPort(), true);
			// The value of CONFIG must be the only enabled protocol.
			assertEquals("[TLSv1.2]", Arrays.toString(socket.getEnabledProtocols()));
			socket.close();
		}
	}
}
