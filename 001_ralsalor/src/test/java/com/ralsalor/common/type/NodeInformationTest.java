/*
 * Checks that NodeInformation finds an IPv4 address that is loopback or on a local interface, and
 * that toString orders server, cell, node, then that address.
 */
package com.ralsalor.common.type;

import static org.junit.Assert.*;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Test;

public class NodeInformationTest {

	@Test
	public void findsThisMachinesAddress() throws Exception {
		InetAddress address = InetAddress.getByName(new NodeInformation("server1", "node1", "cell1").getHostName());
		assertTrue(address instanceof Inet4Address);
		assertTrue(address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null);
		assertEquals("server1/cell1/node1/" + address.getHostAddress(), new NodeInformation("server1", "node1", "cell1", "9.0").toString());
	}
}
