package com.ralsalor.nativeapp.android.schema;

import com.ralsalor.nativeapp.NativeAppDescriptor;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The application-descriptor.xml of a native Android application, root element nativeAndroidApp.
 */
@XmlType(name = "AndroidDescriptor")
@XmlRootElement(name = "nativeAndroidApp")
public class AndroidDescriptor extends NativeAppDescriptor {
}
