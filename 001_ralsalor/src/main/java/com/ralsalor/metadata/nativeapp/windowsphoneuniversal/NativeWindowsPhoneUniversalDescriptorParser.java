/*
 * Ties the shared JAXB parser to WindowsPhoneUniversalDescriptor, so parse and getModel work on
 * that type.
 */
package com.ralsalor.metadata.nativeapp.windowsphoneuniversal;

import com.ralsalor.metadata.JAXBDescriptorParser;
import com.ralsalor.nativeapp.windowsphoneuniversal.schema.WindowsPhoneUniversalDescriptor;

/**
 * Reads a native Windows Phone Universal application's application-descriptor.xml into WindowsPhoneUniversalDescriptor.
 */
public class NativeWindowsPhoneUniversalDescriptorParser extends JAXBDescriptorParser<WindowsPhoneUniversalDescriptor> {

	public NativeWindowsPhoneUniversalDescriptorParser() {
		// The model class carries a root annotation, so parse reads documents by the root name
		// nativeWindowsPhoneUniversalApp.
		super(WindowsPhoneUniversalDescriptor.class);
	}
}
