package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The ipad element, and the base of the iphone one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IOSEnvironmentDescriptor")
public class IOSEnvironmentDescriptor
    extends EnvironmentWithSettingsDescriptor
{


}
