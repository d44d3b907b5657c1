package com.ralsalor.metadata.nativeapp.android;

import com.ralsalor.metadata.JAXBDescriptorParser;
import com.ralsalor.nativeapp.android.schema.AndroidDescriptor;

/**
 * Reads a native Android application's application-descriptor.xml into AndroidDescriptor.
 */
public class NativeAndroidDescriptorParser extends JAXBDescriptorParser<AndroidDescriptor> {

	public NativeAndroidDescriptorParser() {
		super(AndroidDescriptor.class);
	}
}
