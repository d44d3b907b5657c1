package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An environment element that may carry skins: blackberry and blackberry10, and the base of the ones with settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvironmentWithSkinDescriptor")
public class EnvironmentWithSkinDescriptor
    extends EnvironmentWithVersionDescriptor
{


}
