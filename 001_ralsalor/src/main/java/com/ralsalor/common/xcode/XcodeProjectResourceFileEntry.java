/*
 * Inserts a resource into project.pbxproj the same way as a framework: a build file, a file
 * reference typed by lastKnownFileType, a group child and an item in the resources build phase.
 * Each of these is placed after its section header. No line is added when the name already appears
 * in the content.
 */
package com.ralsalor.common.xcode;

public class XcodeProjectResourceFileEntry extends XcodeProjectEntry {
	
	private static final String REGEX_PBX_BUILD_FILE = "Begin PBXBuildFile section.*\r?\n";
	/**
	 * The header and the next three lines are skipped, so the match ends at the "files" line and
	 * the entry becomes the first item of the resources list.
	 */
	private static final String REGEX_PBX_RESOURCE_BUILD_PHASE = "Begin PBXResourcesBuildPhase section.*\r?\n.*\r?\n.*\r?\n.*\r?\n.*files.*\r?\n";

	private String lastKnownFileType;

	public XcodeProjectResourceFileEntry(String udid, String fileRef, String name, String pbxGroup, String lastKnownFileType, String suffix) {
		this(udid, fileRef, name, pbxGroup, lastKnownFileType, suffix, null);
	}
	
	public XcodeProjectResourceFileEntry(String udid, String fileRef, String name, String pbxGroup, String lastKnownFileType, String suffix, String pathToEntry) {
		super(udid, fileRef, name, pbxGroup, suffix, pathToEntry);
		this.lastKnownFileType = lastKnownFileType;
	}
	public String addFileToPBXProj(String content) throws Exception{
		String result = content;
		if (!content.contains(name)){
			//We start with the PBXBuildFile
			result = XcodeUtils.addLineToMatchedRegex(result, REGEX_PBX_BUILD_FILE, pbxBuildFileSectionLine());
			
			//Add also the PBXFileReference to the proper Section
			result = XcodeUtils.addLineToMatchedRegex(result, "Begin PBXFileReference section.*\r?\n", pbxSourceFileReferenceSectionLine(lastKnownFileType));
					
			//Add also the PBXGroup to the proper Section
			result = XcodeUtils.addLineToMatchedRegex(result, pbxGroupSectionRegex(), pbxGroupSectionLine());
			
			//Add also the PBXResources Build Phase to the proper section
			result = XcodeUtils.addLineToMatchedRegex(result, REGEX_PBX_RESOURCE_BUILD_PHASE, pbxSourcesBuildPhaseSectionLine());
		}
		return result;
	}
	
	@Override
	public String pbxSourcesBuildPhaseSectionLine() {
		// Indented four tabs to sit inside the files list that REGEX_PBX_RESOURCE_BUILD_PHASE
		// stops at; it refers to the same fileID as the build file line.
		return "\t\t\t\t" + fileID + " /* " +  name + " in Resources */,\n";
	}
	
	private String pbxBuildFileSectionLine(){
		return "\t\t" + fileID + " /* " +  name + " in Resources */ = {isa = PBXBuildFile; fileRef = " + fileRef + " /* " + name + " */; };\n";
	}
}
