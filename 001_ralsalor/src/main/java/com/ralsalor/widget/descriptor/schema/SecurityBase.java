package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The base of the environments' security elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityBase")
public class SecurityBase {

}
