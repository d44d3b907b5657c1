package com.ralsalor.widget.descriptor.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The base of every environment element of AppDescriptor: its version attribute, null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvironmentWithVersionDescriptor")
public class EnvironmentWithVersionDescriptor {

    @XmlAttribute(name = "version")
    protected String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
