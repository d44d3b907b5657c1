/*
 * Builds a minimal project.pbxproj text and checks how XcodeUtils edits it. Framework, header and
 * resource entries must go into the build-file and file-reference sections, into the named group
 * and into the build phases that match them, and a second run must change nothing. New groups must
 * go at the start of the group section, a search path must be added to every list-valued setting
 * of that name, and the project files must be found under native/.
 */
package com.ralsalor.common.xcode;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class XcodeUtilsTest {

	private static final String PHASE = " = {\n\t\t\tisa = X;\n\t\t\tbuildActionMask = 1;\n\t\t\tfiles = (\n\t\t\t);\n\t\t};\n";
	/**
	 * Holds two HEADER_SEARCH_PATHS lists, the first already holding "a", with an OTHER list
	 * between them.
	 */
	private static final String PBX = "/* Begin PBXBuildFile section */\n/* End PBXBuildFile section */\n"
			+ "/* Begin PBXFileReference section */\n/* End PBXFileReference section */\n"
			+ "/* Begin PBXFrameworksBuildPhase section */\n\t\tF1 /* Frameworks */" + PHASE
			+ "/* Begin PBXGroup section */\n"
			+ "\t\tG0 /* Other */ = {\n\t\t\tisa = PBXGroup;\n\t\t\tchildren = (\n\t\t\t);\n\t\t};\n"
			+ "\t\tG1 /* Classes */ = {\n\t\t\tisa = PBXGroup;\n\t\t\tchildren = (\n\t\t\t);\n\t\t};\n"
			+ "/* Begin PBXResourcesBuildPhase section */\n\t\tR1 /* Resources */" + PHASE
			+ "\tHEADER_SEARCH_PATHS = (\n\t\ta,\n\t);\n\tOTHER = (\n\t);\n\tHEADER_SEARCH_PATHS = (\n\t);\n";

	@Test
	public void addsEntriesOnce() throws Exception {
		XcodeProjectEntry[] entries = { new XcodeProjectFrameworkFileEntry("B1", "FR1", "Foo.framework", "Classes"),
				new XcodeProjectHFileEntry("H1", "Foo.h", "Classes", "inc/"),
				new XcodeProjectResourceFileEntry("B2", "FR2", "a.png", "Classes", "image.png", "png") };
		String r = XcodeUtils.addXcodeProjectEntries(PBX, entries);
		// Each entry is inserted right after the section's Begin line, so B2 ends up before B1;
		// the header entry adds no build file.
		assertTrue(r, r.contains("section */\n\t\tB2 /* a.png in Resources */ = {isa = PBXBuildFile; fileRef = FR2 /* a.png */; };\n"
				+ "\t\tB1 /* Foo.framework in Frameworks */ = {isa = PBXBuildFile; fileRef = FR1 /* Foo.framework */; };\n/* End PBXBuildFile"));
		// The header's path gets its "inc/" prefix, and the file references come out in the
		// reverse of the array order.
		assertTrue(r, r.contains("section */\n"
				+ "\t\tFR2 /* a.png */ = {isa = PBXFileReference; lastKnownFileType = image.png; name = a.png; path = a.png; sourceTree = \"<group>\"; };\n"
				+ "\t\tH1 /* Foo.h */ = {isa = PBXFileReference; lastKnownFileType = sourcecode.c.h; name = Foo.h; path = inc/Foo.h; sourceTree = \"<group>\"; };\n"
				+ "\t\tFR1 /* Foo.framework */ = {isa = PBXFileReference; lastKnownFileType = wrapper.framework; name = Foo.framework; path = Foo.framework; sourceTree = \"<group>\"; };\n/* End PBXFileRef"));
		// Only the group named in the entries, Classes, receives children.
		assertTrue(r, r.contains("/* Other */ = {\n\t\t\tisa = PBXGroup;\n\t\t\tchildren = (\n\t\t\t);"));
		assertTrue(r, r.contains("/* Classes */ = {\n\t\t\tisa = PBXGroup;\n\t\t\tchildren = (\n"
				+ "\t\t\t\tFR2 /* a.png */,\n\t\t\t\tH1 /* Foo.h */,\n\t\t\t\tFR1 /* Foo.framework */,\n\t\t\t);"));
		assertTrue(r, r.contains("F1 /* Frameworks */ = {\n\t\t\tisa = X;\n\t\t\tbuildActionMask = 1;\n\t\t\tfiles = (\n\t\t\t\tB1 /* Foo.framework in Frameworks */,\n\t\t\t);"));
		assertTrue(r, r.contains("R1 /* Resources */ = {\n\t\t\tisa = X;\n\t\t\tbuildActionMask = 1;\n\t\t\tfiles = (\n\t\t\t\tB2 /* a.png in Resources */,\n\t\t\t);"));
		// All entries are already present, so adding them again must leave the text unchanged.
		assertEquals(r, XcodeUtils.addXcodeProjectEntries(r, entries));

		// The given text is inserted right after the Begin PBXGroup line, ahead of G0.
		String g = XcodeUtils.addNewGroupsToFile("\t\tG2 /* New */;\n", PBX);
		assertTrue(g.contains("/* Begin PBXGroup section */\n\t\tG2 /* New */;\n\t\tG0 /* Other */"));
	}

	@Test
	public void addsSearchPath() throws Exception {
		// The value is inserted just before each list's ");", so "\t\ta,\n\t);" becomes
		// "\t\ta,\n\t\t\"$(SRC)/x\",\n\t);", and the empty list gets the same text.
		String r = new XcodeProjectSearchPathEntry(XcodeProjectSearchPathEntry.HEADER_SEARCH_PATHS, "\t\"$(SRC)/x\",\n\t").addFileToPBXProj(PBX);
		assertTrue(r, r.endsWith("\tHEADER_SEARCH_PATHS = (\n\t\ta,\n\t\t\"$(SRC)/x\",\n\t);\n\tOTHER = (\n\t);\n"
				+ "\tHEADER_SEARCH_PATHS = (\n\t\t\"$(SRC)/x\",\n\t);\n"));
		try {
			// PBX has no LIBRARY_SEARCH_PATHS setting, so the call must throw with the message
			// below.
			new XcodeProjectSearchPathEntry(XcodeProjectSearchPathEntry.LIBRARY_SEARCH_PATHS, "b").addFileToPBXProj(PBX);
			fail();
		} catch (Exception e) {
			assertEquals("Unable to find entry for search path LIBRARY_SEARCH_PATHS", e.getMessage());
		}
		// a single-value setting is left alone, and so is the list after it
		assertEquals("\tHEADER_SEARCH_PATHS = a;\n\tOTHER = (\n\t);\n\tHEADER_SEARCH_PATHS = (\n\tb);\n",
				new XcodeProjectSearchPathEntry(XcodeProjectSearchPathEntry.HEADER_SEARCH_PATHS, "b")
						.addFileToPBXProj("\tHEADER_SEARCH_PATHS = a;\n\tOTHER = (\n\t);\n\tHEADER_SEARCH_PATHS = (\n\t);\n"));
	}

	@Test
	public void findsFiles() throws Exception {
		File env = Files.createTempDirectory("env").toFile();
		File nat = new File(env, "native");
		// Before native/ exists, both lookups return null.
		assertNull(XcodeUtils.getXCodeProjectPBXFile(env));
		assertNull(XcodeUtils.getPlistFile(env));
		new File(nat, "App.xcodeproj").mkdirs();
		// A plain file named a.xcodeproj sits next to the App.xcodeproj directory, and the
		// directory must be the one chosen.
		new File(nat, "a.xcodeproj").createNewFile();
		new File(nat, "App-Info.plist").createNewFile();
		assertEquals(new File(nat, "App.xcodeproj/project.pbxproj"), XcodeUtils.getXCodeProjectPBXFile(env));
		assertEquals(new File(nat, "App-Info.plist"), XcodeUtils.getPlistFile(env));
		// The path is returned even though no ralsalor.plist exists.
		assertEquals(new File(nat, "ralsalor.plist"), XcodeUtils.getRalsalorPlistFile(env));
	}
}
