package com.ralsalor.nativeapp.windowsphone8.schema;

import com.ralsalor.nativeapp.NativeAppDescriptor;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The application-descriptor.xml of a native Windows Phone 8 application, root element nativeWindowsPhone8App.
 */
@XmlType(name = "WindowsPhone8Descriptor")
@XmlRootElement(name = "nativeWindowsPhone8App")
public class WindowsPhone8Descriptor extends NativeAppDescriptor {
}
