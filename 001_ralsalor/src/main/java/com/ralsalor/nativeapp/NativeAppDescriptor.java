/*
 * Holds the two root attributes every native descriptor model inherits; XmlTransient keeps this
 * base out of the JAXB type set, so its fields bind as part of each subclass.
 */
package com.ralsalor.nativeapp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The root attributes of a native application's application-descriptor.xml, read as
 * AppDescriptor reads them: id normalized, platformVersion collapsed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class NativeAppDescriptor {

    /**
     * NormalizedStringAdapter turns each tab, carriage return and line feed into a space without
     * trimming.
     */
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String id;
    /**
     * CollapsedStringAdapter trims the ends and squeezes inner whitespace runs, so " 7.0 " reads
     * as "7.0"; null when absent.
     */
    @XmlAttribute(name = "platformVersion")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String platformVersion;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String value) {
        this.platformVersion = value;
    }

}
