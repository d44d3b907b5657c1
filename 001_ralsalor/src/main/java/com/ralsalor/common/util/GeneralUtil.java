package com.ralsalor.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * General helpers: this machine's address, wrapper types and zip contents.
 */
public class GeneralUtil {

	private static final Logger logger = Logger.getLogger(GeneralUtil.class.getName());

	private static final Set<Class<?>> WRAPPER_TYPES = new HashSet<Class<?>>(Arrays.<Class<?>> asList(String.class, Boolean.class,
			Character.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class));

	/**
	 * The result of a scan of this machine's network interfaces.
	 */
	public static class IPSearchResult {
		/**
		 * The address found, as text
		 */
		public String ipFound;
	}

	/**
	 * Scans the network interfaces that are up for this machine's address.
	 * 
	 * @param ipv6 true for an IPv6 address, false for an IPv4 one
	 * @param interfaceName the only interface to scan, or null for all of them
	 * @return the first non-loopback address found, or the loopback address when there is none
	 */
	public static IPSearchResult getIPscanResults(boolean ipv6, String interfaceName) {
		IPSearchResult result = new IPSearchResult();
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				if (!networkInterface.isUp() || networkInterface.isLoopback()
						|| (interfaceName != null && !interfaceName.equals(networkInterface.getName()))) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && (ipv6 ? address instanceof Inet6Address : address instanceof Inet4Address)) {
						result.ipFound = address.getHostAddress();
						return result;
					}
				}
			}
		} catch (SocketException e) {
			logger.log(Level.WARNING, "Cannot scan the network interfaces", e);
		}
		result.ipFound = InetAddress.getLoopbackAddress().getHostAddress();
		return result;
	}

	/**
	 * @return whether the class is String or a boxed primitive
	 */
	public static boolean isWrapperType(Class<?> clazz) {
		return WRAPPER_TYPES.contains(clazz);
	}

	/**
	 * @param zip the bytes of a zip archive
	 * @return the paths of the files in it, folders left out
	 */
	public static Collection<String> listZipFiles(byte[] zip) throws IOException {
		Collection<String> files = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (!entry.isDirectory()) {
					files.add(entry.getName());
				}
			}
		}
		return files;
	}

	/**
	 * @param zip the bytes of a zip archive
	 * @param path the path of a file in it
	 * @return the file's content, or null when the archive has no such file
	 */
	public static byte[] getFileContentFromZipFile(byte[] zip, String path) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (!entry.isDirectory() && entry.getName().equals(path)) {
					return in.readAllBytes();
				}
			}
		}
		return null;
	}
}
