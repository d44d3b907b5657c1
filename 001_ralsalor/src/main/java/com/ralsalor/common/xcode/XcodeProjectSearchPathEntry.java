package com.ralsalor.common.xcode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XcodeProjectSearchPathEntry {
	public static final String HEADER_SEARCH_PATHS = "HEADER_SEARCH_PATHS";
	public static final String FRAMEWORK_SEARCH_PATHS = "FRAMEWORK_SEARCH_PATHS";
	public static final String LIBRARY_SEARCH_PATHS = "LIBRARY_SEARCH_PATHS";
	
	private String searchPath;
	private String path;
	
	public XcodeProjectSearchPathEntry(String searchPath, String path) {
		this.searchPath = searchPath;
		this.path = path;
	}
	
	public String addFileToPBXProj(String content) throws Exception {
		// DOTALL lets the match span lines. Group 1 runs from the setting name to the nearest
		// ");" before the setting's own ";", and path is inserted just before it. Every list
		// occurrence gets the path, with no separator added; a single-value setting gets none.
		Pattern p = Pattern.compile("(?s)(\\s+" + searchPath + "[^;]*?)(\\);)");
        Matcher m = p.matcher(content);
        int numMatches = 0;
        int MAX_MATCHES = 100;
        StringBuffer sb = new StringBuffer();
        while(m.find()){
                numMatches++;
                // More than 100 matches throws, and so does none. The content is only returned
                // when 1 to 100 matches are found.
                if (numMatches > MAX_MATCHES){
                        throw new Exception("More than " + MAX_MATCHES + " were found, exiting");
                } else {
                	String g = m.group(1);
                	String suffix = m.group(2);
                	String replacement = g + path + suffix;
            		// Quoting keeps "$" and "\" in the path literal in the replacement.
            		String quotedReplacement = Matcher.quoteReplacement(replacement);
                    m.appendReplacement(sb, quotedReplacement);
                }


        }
        m.appendTail(sb);
        
        if(numMatches == 0){
        	throw new Exception("Unable to find entry for search path " + searchPath);
        }
        
		return sb.toString();
	}
}
