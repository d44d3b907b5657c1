/*
 * Wraps another SSLSocketFactory. Every createSocket overload forwards its arguments to the
 * wrapped factory and passes the new socket through customize, which narrows the enabled protocols
 * and replaces the cipher suites before the caller gets the socket. The wrapped factory, the
 * protocol list and the suite list are fixed at construction and shared by all sockets made.
 */
package com.ralsalor.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory; each socket it makes gets the given protocols enabled (those the
 * socket supports), and the given cipher suites when they are not null.
 */
public class CustomizedSSLSocketFactory extends SSLSocketFactory {

	private final SSLSocketFactory factory;
	private final String[] protocols;
	private final String[] cipherSuites;

	/**
	 * @param protocols the protocols to enable; null keeps the factory's
	 * @param cipherSuites the cipher suites to enable; null keeps the factory's
	 */
	public CustomizedSSLSocketFactory(SSLSocketFactory factory, String[] protocols, String[] cipherSuites) {
		this.factory = factory;
		this.protocols = protocols;
		this.cipherSuites = cipherSuites;
	}

	private Socket customize(Socket socket) {
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			if (protocols != null) {
				// Unsupported protocols are dropped because setEnabledProtocols rejects unknown
				// names. For example, {TLSv1.3, TLSv1.2} on a socket that supports only TLSv1.2
				// enables just TLSv1.2, and if none match the socket is left with an empty list.
				List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
				List<String> enabled = new ArrayList<String>();
				for (String p : protocols) {
					if (supported.contains(p)) {
						enabled.add(p);
					}
				}
				sslSocket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
			}
			if (cipherSuites != null) {
				// The suites are passed on unfiltered, so each must be one the socket supports, or
				// setEnabledCipherSuites throws IllegalArgumentException.
				sslSocket.setEnabledCipherSuites(cipherSuites);
			}
		}
		return socket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return customize(factory.createSocket());
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return customize(factory.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return customize(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return customize(factory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return customize(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return customize(factory.createSocket(address, port, localAddress, localPort));
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// A copy is returned, so a caller cannot alter the configured array.
		return cipherSuites != null ? cipherSuites.clone() : factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}
}
