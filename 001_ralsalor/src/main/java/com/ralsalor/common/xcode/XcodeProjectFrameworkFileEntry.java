/*
 * Inserts a framework into project.pbxproj text as four lines: a build file entry, a file
 * reference, a group child and a frameworks build phase item. Each line goes right after its
 * section header through XcodeUtils.addLineToMatchedRegex. Nothing is added when the name already
 * appears anywhere in the content.
 */
package com.ralsalor.common.xcode;

public class XcodeProjectFrameworkFileEntry extends XcodeProjectEntry {

	
	private static final String REGEX_PBX_BUILD_FILE = "Begin PBXBuildFile section.*\r?\n";
	/**
	 * Matches the section header, the next three lines and then a line containing "files", so the
	 * entry lands as the first item of that phase's files list.
	 */
	private static final String REGEX_PBX_FRAMEWORK_FILE = "Begin PBXFrameworksBuildPhase section.*\r?\n.*\r?\n.*\r?\n.*\r?\n.*files.*\r?\n";


	protected String lastKnownFileType;

	
	public XcodeProjectFrameworkFileEntry(String udid, String fileRef, String name, String pbxGroup) {
		this(udid, fileRef, name, pbxGroup, null, null, null);
	}
	
	public XcodeProjectFrameworkFileEntry(String udid, String fileRef, String name, String pbxGroup, String lastKnownFileType, String pathToEntry, String sourceTree) {
		super(udid, fileRef, name, pbxGroup, null, pathToEntry, sourceTree);
		this.lastKnownFileType = lastKnownFileType;
	}
	
	public String addFileToPBXProj(String content) throws Exception{
		String result = content;
		// This is a plain substring test, so a name that occurs inside some other entry also
		// suppresses all four insertions.
		if (!content.contains(name)){
			//We start with the PBXBuildFile
			result = XcodeUtils.addLineToMatchedRegex(content, REGEX_PBX_BUILD_FILE, pbxBuildFileSectionLine());
			
			//Add also the PBXFileReference to the proper Section
			result = XcodeUtils.addLineToMatchedRegex(result, "Begin PBXFileReference section.*\r?\n", pbxFrameworkFileReferenceSectionLine());
					
			//Add also the PBXGroup to the proper Section
			result = XcodeUtils.addLineToMatchedRegex(result, pbxGroupSectionRegex(), pbxGroupSectionLine());
			
			//Add also the PBXFrameworks Build Phase to the proper section
			result = XcodeUtils.addLineToMatchedRegex(result, REGEX_PBX_FRAMEWORK_FILE, pbxSourcesBuildPhaseSectionLine());
		}
		return result;
	}
	
	private String pbxBuildFileSectionLine(){
		return "\t\t" + fileID + " /* " +  name + " in Frameworks */ = {isa = PBXBuildFile; fileRef = " + fileRef + " /* " + name + " */; };\n";
	}

	@Override
	public String pbxSourcesBuildPhaseSectionLine() {
		return "\t\t\t\t" + fileID + " /* " +  name + " in Frameworks */,\n";
	}
	
	protected String pbxFrameworkFileReferenceSectionLine() {
		// With nothing set, the type is wrapper.framework, sourceTree is "<group>" and path equals
		// name. A pathToEntry of "Frameworks/" with name "A.framework" gives path =
		// Frameworks/A.framework, since no separator is added.
		String lastKnownFileTypeForOutputString = lastKnownFileType == null ? "wrapper.framework" : lastKnownFileType; 
		String sourceTreeForOutputString = sourceTree == null ? "\"<group>\"" : sourceTree; 
		String pathForOutputString = pathToEntry == null ? "" : pathToEntry;
		return "\t\t" + fileRef + " /* " +  name + " */ = {isa = PBXFileReference; lastKnownFileType = " + lastKnownFileTypeForOutputString + "; name = " + name + "; path = " + pathForOutputString + name + "; sourceTree = " + sourceTreeForOutputString + "; };\n";
	}
}
