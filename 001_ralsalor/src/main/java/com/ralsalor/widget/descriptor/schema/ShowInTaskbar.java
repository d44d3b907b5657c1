package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of air's showInTaskbar attribute.
 */
@XmlType(name = "ShowInTaskbar")
@XmlEnum
public enum ShowInTaskbar {

    ALWAYS,
    NEVER;

}
