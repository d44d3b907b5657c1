package com.ralsalor.metadata.application;

import com.ralsalor.metadata.JAXBDescriptorParser;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;

/**
 * Reads a hybrid application's application-descriptor.xml into AppDescriptor.
 */
public class DescriptorParser extends JAXBDescriptorParser<AppDescriptor> {

	public DescriptorParser() {
		super(AppDescriptor.class);
	}
}
