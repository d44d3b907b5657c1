package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The type of AppDescriptor's features element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeaturesContainer")
public class FeaturesContainer {

}
