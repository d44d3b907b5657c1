package com.ralsalor.metadata.nativeapp.j2me;

import com.ralsalor.metadata.JAXBDescriptorParser;
import com.ralsalor.nativeapp.javame.schema.JavaMEDescriptor;

/**
 * Reads a native Java ME application's application-descriptor.xml into JavaMEDescriptor.
 */
public class NativeJ2MEDescriptorParser extends JAXBDescriptorParser<JavaMEDescriptor> {

	public NativeJ2MEDescriptorParser() {
		super(JavaMEDescriptor.class);
	}
}
