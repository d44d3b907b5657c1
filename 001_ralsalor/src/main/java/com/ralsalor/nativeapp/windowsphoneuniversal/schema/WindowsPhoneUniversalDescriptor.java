package com.ralsalor.nativeapp.windowsphoneuniversal.schema;

import com.ralsalor.nativeapp.NativeAppDescriptor;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The application-descriptor.xml of a native Windows Phone Universal application, root element nativeWindowsPhoneUniversalApp.
 */
@XmlType(name = "WindowsPhoneUniversalDescriptor")
@XmlRootElement(name = "nativeWindowsPhoneUniversalApp")
public class WindowsPhoneUniversalDescriptor extends NativeAppDescriptor {
}
