package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The base of android's simpleDataSharing element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleDataSharingBase")
public class SimpleDataSharingBase {

}
