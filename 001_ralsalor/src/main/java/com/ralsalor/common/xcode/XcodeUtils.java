/*
 * Locates the Xcode project and plist files under an environment's native folder and edits
 * project.pbxproj text. addXcodeProjectEntries passes the content through each entry in turn. The
 * entry classes build on addLineToMatchedRegex, which places a line after the first match, or
 * every match, of a header pattern.
 */
package com.ralsalor.common.xcode;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XcodeUtils {
	public static final String XCODEPROJ_DIR_EXT = "xcodeproj";
	public static final String PBXPROJ_FILE_NAME = "project.pbxproj";
	public static final String PLIST_INFO_FILE_NAME = "-Info.plist";

	
    public static File getXCodeProjectPBXFile(File environmentDir) {
    	File nativeFolder = new File(environmentDir, "native");
    	try {
			// File.listFiles gives no ordering, so when there are several .xcodeproj folders the
			// one picked is not fixed; a missing native folder yields a null array and a null
			// result.
			File[] dir = nativeFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".".concat(XcodeUtils.XCODEPROJ_DIR_EXT));
				}
			});
                                    	
            if (dir != null && dir.length > 0) {
            	for (File nextFolder:dir){
            		if (nextFolder.isDirectory()){
            			return new File(nextFolder, PBXPROJ_FILE_NAME);
            		}
            	}
            }
            return null;
    	} catch (Exception e){
    		e.printStackTrace();
    		return null;
    	}
    }
    
    public static File getPlistFile(File environmentDir) {
    	File nativeFolder = new File(environmentDir, "native");
    	try {
			File[] dir = nativeFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(PLIST_INFO_FILE_NAME);
				}
			});
                                    	
            // When nothing matches or the folder is missing, this index throws and the catch
            // returns null.
            return dir[0];
    	} catch (Exception e){
    		return null;
    	}
    }
    
    public static File getRalsalorPlistFile(File environmentDir) {
    	return new File(environmentDir, "native/ralsalor.plist");
    }

	public static String addXcodeProjectEntries(String content, XcodeProjectEntry... entries) throws Exception {
		String result = content;
		// Order matters here: each entry sees the content as already changed by the earlier
		// entries, and its presence check runs against that text.
		for (XcodeProjectEntry projectEntry : entries) {
			result = projectEntry.addFileToPBXProj(result);
		}
		return result;
	}
	
	
	public static String addNewGroupsToFile(String newGroup, String pbxFileContent){
		int beginIdx = pbxFileContent.indexOf("Begin PBXGroup section");
		int endIdx = pbxFileContent.indexOf("\n", beginIdx);
		// Adding one moves past the newline, so newGroup goes right after the header line.
		endIdx = endIdx +1;
	
		return pbxFileContent.substring(0,endIdx) 
				+ newGroup
				+ pbxFileContent.substring(endIdx,pbxFileContent.length());
	}

	public static String addLineToMatchedRegex(String content, String regex, String lineToAdd){
		return addLineToMatchedRegex(content, regex, lineToAdd, false);
	}
	
	public static String addLineToMatchedRegex(String content, String regex, String lineToAdd, boolean replaceAll){

		Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content); 
        // The line is added right after the match (each match with replaceAll), so the regex
        // should end with the line break. With no match, the content is returned unchanged.
        if (m.find()){
                //Append the line right after the matched text
                String match = m.group();
                String replacement = match + lineToAdd;
        		String quotedReplacement = Matcher.quoteReplacement(replacement);
        		String result;
        		if (replaceAll) {
        			// "$0" puts each full match back and the quoted line follows it; quoting keeps
        			// any $ or \ in the line literal.
        			result = m.replaceAll("$0" + Matcher.quoteReplacement(lineToAdd));
        		} else {
        			result = m.replaceFirst(quotedReplacement);
        		}
                return result;
        } else {
        	//Nothing to replace
        	return content;
        }
	}

}
