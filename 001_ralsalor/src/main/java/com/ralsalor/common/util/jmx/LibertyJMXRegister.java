/*
 * Builds the ObjectName queries that find Liberty runtime MBeans.
 */
package com.ralsalor.common.util.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Names the runtime MBeans on Liberty: "pkg:type=T,qualifier=q,serverid=*".
 */
public class LibertyJMXRegister implements JMXBeanRegister {

    @Override
    public ObjectName getMBeanQuery(String packageName, String type, String qualifier) throws MalformedObjectNameException {
        StringBuilder objName = new StringBuilder(packageName).append(":type=").append(type);
        // With a qualifier, ("pkg", "T", "*") gives "pkg:type=T,qualifier=*,serverid=*", a pattern
        // that matches every server. A null qualifier gives just "pkg:type=T".
        if (qualifier != null) {
            objName.append(",qualifier=").append(qualifier);
            objName.append(",serverid=*");
        }
        return new ObjectName(objName.toString());
    }
}
