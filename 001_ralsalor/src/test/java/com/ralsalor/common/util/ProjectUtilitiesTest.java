/*
 * Writes application-descriptor.xml into temporary folders and checks ProjectUtilities against it.
 * The hybrid descriptor must parse with its whitespace normalized and its defaults filled in.
 * Invalid XML must fail with an ApplicationDescriptorException whose message contains the first
 * validation error. Each native root element must map to its Environment, and each native reader
 * must refuse a hybrid descriptor. DescriptorParser is also called directly with validation
 * switched off.
 */
package com.ralsalor.common.util;

import static org.junit.Assert.*;

import com.ralsalor.common.type.Environment;
import com.ralsalor.common.xml.StringReaderFactory;
import com.ralsalor.metadata.application.DescriptorParser;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;
import com.ralsalor.widget.descriptor.schema.ShowInTaskbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectUtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call makes a new folder, so the cases in a loop never overwrite one another's
	 * descriptor.
	 */
	private File app(String xml) throws Exception {
		File folder = tmp.newFolder();
		Files.write(new File(folder, "application-descriptor.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	private static final String HYBRID = "<application id='my\tapp ' platformVersion=' 7.1\n '><displayName>D</displayName>"
			+ "<author><name>Ann</name><email>a@b</email></author><loginPopupHeight>40</loginPopupHeight>"
			+ "<android version='2.0'><pushSender key='k\tey' senderId='1'/></android><air/></application>";

	@Test
	public void readsHybridDescriptor() throws Exception {
		File folder = app(HYBRID);
		AppDescriptor d = ProjectUtilities.getAppDescriptor(folder);
		assertEquals("my app ", d.getId());
		assertEquals("7.1", d.getPlatformVersion());
		assertEquals("Ann", d.getAuthor().getName());
		assertEquals(Integer.valueOf(40), d.getLoginPopupHeight());
		assertEquals("2.0", d.getAndroid().getVersion());
		assertEquals("k ey", d.getAndroid().getPushSender().getKey());
		// The <air/> element has no attributes, yet the test expects ShowInTaskbar.ALWAYS, so that
		// value is the default.
		assertEquals(ShowInTaskbar.ALWAYS, d.getAir().getShowInTaskbar());
		assertNull(d.getIphone());
		// An application root is not a native descriptor, so no Environment is found.
		assertNull(ProjectUtilities.determineNativeApplication(folder));
	}

	@Test
	public void rejectsInvalidDescriptors() {
		// The first case is well-formed XML that breaks the schema, and the second is cut off
		// before its end.
		String unexpected = HYBRID.replace("<air/>", "<bogus/>");
		for (String xml : new String[] { unexpected, "<application id='a'><displayName>" }) {
			try {
				ProjectUtilities.getAppDescriptor(xml);
				fail(xml);
			} catch (ApplicationDescriptorException e) {
				assertFalse(e.getStatus().getErrors().isEmpty());
				assertTrue(e.getMessage().contains(e.getStatus().getErrors().get(0)));
			}
		}
		// without validation only unreadable XML fails
		DescriptorParser parser = new DescriptorParser();
		// With the flag false, the unknown element is accepted and the model is still built.
		assertFalse(parser.parse(new StringReaderFactory(unexpected), false).hasErrors());
		assertEquals("Ann", parser.getModel().getAuthor().getName());
		assertTrue(parser.parse(new StringReaderFactory("<application"), false).hasErrors());
		assertNull(parser.getModel());
	}

	@Test
	public void readsNativeDescriptors() throws Exception {
		// Each row gives the root element, the Environment expected for it, and a reader that
		// returns either the id or, for the two Windows Phone descriptors, the platform version.
		Object[][] cases = {
				{ "nativeAndroidApp", Environment.ANDROID, (Reader) f -> ProjectUtilities.getAndroidNativeApplicationDescriptor(f).getId() },
				{ "nativeIOSApp", Environment.IPHONE, (Reader) f -> ProjectUtilities.getIOSNativeApplicationDescriptor(f).getId() },
				{ "nativeJ2MEApp", Environment.JAVA_ME, (Reader) f -> ProjectUtilities.getJ2MENativeApplicationDescriptor(f).getId() },
				{ "nativeWindows8App", Environment.WINDOWS8, (Reader) f -> ProjectUtilities.getWindows8NativeApplicationDescriptor(f).getId() },
				{ "nativeWindowsPhone8App", Environment.WINDOWS_PHONE_8,
						(Reader) f -> ProjectUtilities.getWindowsPhone8NativeApplicationDescriptor(f).getPlatformVersion() },
				{ "nativeWindowsPhoneUniversalApp", Environment.WINDOWS_PHONE_UNIVERSAL,
						(Reader) f -> ProjectUtilities.getWindowsPhoneUniversalNativeApplicationDescriptor(f).getPlatformVersion() } };
		File hybrid = app(HYBRID);
		for (Object[] c : cases) {
			File folder = app("<" + c[0] + " id='n\tid' platformVersion=' 7.1 '/>");
			assertEquals(c[1], ProjectUtilities.determineNativeApplication(folder));
			String value = ((Reader) c[2]).read(folder);
			assertTrue(c[0] + value, value.equals("n id") || value.equals("7.1"));
			try {
				((Reader) c[2]).read(hybrid);
				fail(c[0] + " read a hybrid descriptor");
			} catch (ApplicationDescriptorException e) {
				assertFalse(e.getStatus().getErrors().isEmpty());
			}
		}
	}

	/**
	 * Unlike the java.util.function types, this lets the lambdas in the table throw checked
	 * exceptions.
	 */
	private interface Reader {
		String read(File folder) throws Exception;
	}
}
