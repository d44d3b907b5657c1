package com.ralsalor.nativeapp.windows8.schema;

import com.ralsalor.nativeapp.NativeAppDescriptor;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The application-descriptor.xml of a native Windows 8 application, root element nativeWindows8App.
 */
@XmlType(name = "Windows8Descriptor")
@XmlRootElement(name = "nativeWindows8App")
public class Windows8Descriptor extends NativeAppDescriptor {
}
