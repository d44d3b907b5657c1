package com.ralsalor.metadata.nativeapp.windowsphone8;

import com.ralsalor.metadata.JAXBDescriptorParser;
import com.ralsalor.nativeapp.windowsphone8.schema.WindowsPhone8Descriptor;

/**
 * Reads a native Windows Phone 8 application's application-descriptor.xml into WindowsPhone8Descriptor.
 */
public class NativeWindowsPhone8DescriptorParser extends JAXBDescriptorParser<WindowsPhone8Descriptor> {

	public NativeWindowsPhone8DescriptorParser() {
		super(WindowsPhone8Descriptor.class);
	}
}
