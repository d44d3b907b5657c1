package com.ralsalor.common.util.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Names the runtime MBeans of a server runtime.
 */
public interface JMXBeanRegister {

    /**
     * @param packageName the domain of the MBeans
     * @param type the MBean type
     * @param qualifier the qualifier, "*" for all; null gives the name of the type alone
     * @return the query that finds the MBeans
     * @throws MalformedObjectNameException if the parts do not make an ObjectName
     */
    ObjectName getMBeanQuery(String packageName, String type, String qualifier) throws MalformedObjectNameException;
}
