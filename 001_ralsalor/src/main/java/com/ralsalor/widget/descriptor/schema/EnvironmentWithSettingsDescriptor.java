package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An environment element with skins and settings; the base of android and the iOS environments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvironmentWithSettingsDescriptor")
public class EnvironmentWithSettingsDescriptor
    extends EnvironmentWithSkinDescriptor
{


}
