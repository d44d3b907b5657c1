/*
 * Adds a header file to project.pbxproj as a file reference and a group child only, with no build
 * file or build phase line.
 */
package com.ralsalor.common.xcode;

public class XcodeProjectHFileEntry extends XcodeProjectEntry {
	
	public XcodeProjectHFileEntry(String fileRef, String name, String pbxGroup, String pathToEntry){
		super(null, fileRef, name, pbxGroup, "h", pathToEntry, null);
	}
	
	public XcodeProjectHFileEntry(String fileRef, String name, String pbxGroup){
		super(null, fileRef, name, pbxGroup, "h");
	}
	
	public String addFileToPBXProj(String content) throws Exception{
		String result = content;
		// Because of the leading space, A.h counts as present only when a space precedes it, not
		// when it appears inside a name such as XA.h.
		if (!content.contains(" " + name)){
			result = XcodeUtils.addLineToMatchedRegex(result, "Begin PBXFileReference section.*\r?\n", pbxSourceFileReferenceSectionLine());
			result = XcodeUtils.addLineToMatchedRegex(result, pbxGroupSectionRegex(), pbxGroupSectionLine());
		}
		return result;
	}
}
