package com.ralsalor.nativeapp.javame.schema;

import com.ralsalor.nativeapp.NativeAppDescriptor;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The application-descriptor.xml of a native Java ME application, root element nativeJ2MEApp.
 */
@XmlType(name = "JavaMEDescriptor")
@XmlRootElement(name = "nativeJ2MEApp")
public class JavaMEDescriptor extends NativeAppDescriptor {
}
