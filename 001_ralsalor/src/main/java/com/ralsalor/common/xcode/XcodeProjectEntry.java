package com.ralsalor.common.xcode;

import java.util.regex.Pattern;

/**
 * A file to add to an Xcode project.pbxproj: builds the lines each section of the project gets.
 */
public abstract class XcodeProjectEntry {

	protected String fileID;
	protected String fileRef;
	protected String name;
	protected String pbxGroup;
	protected String suffix;
	protected String pathToEntry;
	protected String sourceTree;

	public XcodeProjectEntry(String udid, String fileRef, String name, String pbxGroup, String suffix) {
		this(udid, fileRef, name, pbxGroup, suffix, null);
	}

	public XcodeProjectEntry(String udid, String fileRef, String name, String pbxGroup, String suffix, String pathToEntry) {
		this(udid, fileRef, name, pbxGroup, suffix, pathToEntry, null);
	}

	public XcodeProjectEntry(String udid, String fileRef, String name, String pbxGroup, String suffix, String pathToEntry, String sourceTree) {
		this.fileID = udid;
		this.fileRef = fileRef;
		this.name = name;
		this.pbxGroup = pbxGroup;
		this.suffix = suffix;
		this.pathToEntry = pathToEntry;
		this.sourceTree = sourceTree;
	}

	/**
	 * @return the content with this entry's lines added
	 */
	public abstract String addFileToPBXProj(String content) throws Exception;

	/**
	 * Matches the PBXGroup block named pbxGroup up to and including its "children = (" line.
	 */
	public String pbxGroupSectionRegex() {
		return "/\\* " + Pattern.quote(pbxGroup) + " \\*/ = \\{.*\r?\n.*isa = PBXGroup;.*\r?\n.*children = \\(.*\r?\n";
	}

	public String pbxGroupSectionLine() {
		return "\t\t\t\t" + fileRef + " /* " + name + " */,\n";
	}

	/**
	 * The file type is taken from the suffix.
	 */
	public String pbxSourceFileReferenceSectionLine() {
		return pbxSourceFileReferenceSectionLine(fileTypeOf(suffix));
	}

	public String pbxSourceFileReferenceSectionLine(String lastKnownFileType) {
		String sourceTreeForOutputString = sourceTree == null ? "\"<group>\"" : sourceTree;
		String pathForOutputString = pathToEntry == null ? "" : pathToEntry;
		return "\t\t" + fileRef + " /* " + name + " */ = {isa = PBXFileReference; lastKnownFileType = " + lastKnownFileType + "; name = " + name + "; path = " + pathForOutputString + name + "; sourceTree = " + sourceTreeForOutputString + "; };\n";
	}

	public String pbxSourcesBuildPhaseSectionLine() {
		return "\t\t\t\t" + fileID + " /* " + name + " in Sources */,\n";
	}

	private static String fileTypeOf(String suffix) {
		return "h".equals(suffix) ? "sourcecode.c.h" : "file." + suffix;
	}
}
