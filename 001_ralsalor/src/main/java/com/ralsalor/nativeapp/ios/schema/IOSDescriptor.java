package com.ralsalor.nativeapp.ios.schema;

import com.ralsalor.nativeapp.NativeAppDescriptor;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The application-descriptor.xml of a native iOS application, root element nativeIOSApp.
 */
@XmlType(name = "IOSDescriptor")
@XmlRootElement(name = "nativeIOSApp")
public class IOSDescriptor extends NativeAppDescriptor {
}
