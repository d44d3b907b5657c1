/*
 * Checks expandWebSphereVariables. WAS_CELL_NAME and WAS_SERVER_NAME come from the was.*.name
 * system properties, while unknown names, nested braces and unterminated references stay as
 * written. USER_INSTALL_ROOT is left as written when the class is loaded from the build output,
 * but it becomes the profile directory when the class is loaded from a copy under
 * <profile>/installedApps/<cell>/a.ear/lib.
 */
package com.ralsalor.common.util.server.runtime;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralsalor.common.util.ClassPathUtil;

public class WASVariableUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void expand() throws Exception {
		System.setProperty("was.cell.name", "c");
		System.setProperty("was.node.name", "n");
		System.setProperty("was.server.name", "s");
		try {
			// "${x ${WAS_CELL_NAME" has no closing brace, so even the known name inside it is left
			// unexpanded.
			assertEquals("c/s ${X} ${a{b}} ${USER_INSTALL_ROOT} ${x ${WAS_CELL_NAME",
					WASVariableUtil.expandWebSphereVariables("${WAS_CELL_NAME}/${WAS_SERVER_NAME} ${X} ${a{b}} ${USER_INSTALL_ROOT} ${x ${WAS_CELL_NAME"));
		} finally {
			for (String k : new String[] { "cell", "node", "server" }) {
				System.clearProperty("was." + k + ".name");
			}
		}
		// the same classes loaded from <profile>/installedApps/<cell>/<app>.ear
		Path profile = tmp.getRoot().toPath();
		File dir = profile.resolve("installedApps/c/a.ear/lib").toFile();
		// ClassPathUtil is copied as well, since the new loader's parent, the platform loader,
		// cannot see the application class path.
		for (Class<?> c : new Class<?>[] { WASVariableUtil.class, ClassPathUtil.class }) {
			String name = c.getName().replace('.', '/') + ".class";
			Path to = dir.toPath().resolve(name);
			Files.createDirectories(to.getParent());
			// The compiled class file is read from the class path entry that holds c, under its
			// package path.
			Files.copy(new File(ClassPathUtil.getClassPathEntry(c), name).toPath(), to);
		}
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
			Object r = loader.loadClass(WASVariableUtil.class.getName()).getMethod("expandWebSphereVariables", String.class)
					.invoke(null, "${USER_INSTALL_ROOT}/x ${WAS_CELL_NAME}");
			// The cell name stays unexpanded because its property was removed in the finally block
			// above.
			assertEquals(profile.toFile() + "/x ${WAS_CELL_NAME}", r);
		}
	}
}
