/*
 * Binds the shared JAXB parser to Windows8Descriptor, whose root annotation makes parse read
 * documents by the root name nativeWindows8App.
 */
package com.ralsalor.metadata.nativeapp.windows8;

import com.ralsalor.metadata.JAXBDescriptorParser;
import com.ralsalor.nativeapp.windows8.schema.Windows8Descriptor;

/**
 * Reads a native Windows 8 application's application-descriptor.xml into Windows8Descriptor.
 */
public class NativeWindows8DescriptorParser extends JAXBDescriptorParser<Windows8Descriptor> {

	public NativeWindows8DescriptorParser() {
		super(Windows8Descriptor.class);
	}
}
