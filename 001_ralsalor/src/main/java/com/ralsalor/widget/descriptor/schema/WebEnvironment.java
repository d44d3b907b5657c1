package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A web environment: the base of mobileWebApp and desktopBrowser.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebEnvironment")
public class WebEnvironment
    extends EnvironmentWithVersionDescriptor
{


}
