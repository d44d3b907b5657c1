package com.ralsalor.common.xml;

import java.io.Reader;
import java.io.StringReader;

/**
 * Hands out readers over one string, a fresh one each time, so the text can be read more than once.
 */
public class StringReaderFactory {

	private final String string;

	public StringReaderFactory(String string) {
		this.string = string;
	}

	public Reader getReader() {
		return new StringReader(string);
	}
}
