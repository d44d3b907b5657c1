package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A desktop environment whose package is signed: the base of air, windows8 and windowsphoneuniversal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignedDesktopEnvironmentDescriptor")
public class SignedDesktopEnvironmentDescriptor
    extends EnvironmentWithVersionDescriptor
{


}
