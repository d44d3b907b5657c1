package com.ralsalor.metadata.nativeapp.ios;

import com.ralsalor.metadata.JAXBDescriptorParser;
import com.ralsalor.nativeapp.ios.schema.IOSDescriptor;

/**
 * Reads a native iOS application's application-descriptor.xml into IOSDescriptor.
 */
public class NativeIOSDescriptorParser extends JAXBDescriptorParser<IOSDescriptor> {

	public NativeIOSDescriptorParser() {
		super(IOSDescriptor.class);
	}
}
