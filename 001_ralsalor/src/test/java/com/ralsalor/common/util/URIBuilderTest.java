/*
 * Checks how URIBuilder encodes paths and queries. With false, leading slashes collapse to one, a
 * space in the path becomes %20, ü becomes its UTF-8 bytes %C3%BC, ":@;," stay, and a space in the
 * query becomes "+". A custom query keeps "[]/?" but encodes the space and "%". With true, the
 * text is kept as written, and build does not encode it again.
 */
package com.ralsalor.common.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class URIBuilderTest {

	@Test
	public void build() throws Exception {
		assertEquals("/a%20b/%C3%BC:@;,x?p=1+2&q", new URIBuilder(false).setPath("///a b/\u00fc:@;,x?p=1 2&q").build().toString());
		// Here the custom query is read through toString without calling build.
		assertEquals("/x?a=[1]%20%25/?", new URIBuilder(false).setPath("/x").setCustomQuery("a=[1] %/?").toString());
		assertEquals("/a b?x=1 2", new URIBuilder(true).setPath("//a b?x=1 2").toString());
		URIBuilder twice = new URIBuilder(true).setPath("/x?t=YQ==&u=1");
		assertEquals("/x?t=YQ==&u=1", twice.toString());
		// build must not turn "==" into %3D, so the query stays as it was set.
		assertEquals("/x?t=YQ==&u=1", twice.build().toString());
	}
}
