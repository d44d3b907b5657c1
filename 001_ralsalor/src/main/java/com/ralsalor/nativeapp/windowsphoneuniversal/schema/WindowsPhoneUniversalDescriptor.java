package com.ralsalor.nativeapp.windowsphoneuniversal.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The application-descriptor.xml of a native Windows Phone Universal application, root element nativeWindowsPhoneUniversalApp. Its id and
 * platformVersion attributes are read as AppDescriptor reads them: id normalized, platformVersion
 * collapsed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WindowsPhoneUniversalDescriptor")
@XmlRootElement(name = "nativeWindowsPhoneUniversalApp")
public class WindowsPhoneUniversalDescriptor {

    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    protected String id;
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
