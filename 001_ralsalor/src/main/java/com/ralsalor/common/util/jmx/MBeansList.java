package com.ralsalor.common.util.jmx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.management.ObjectName;

/**
 * The MBeans found by a search, and the servers that could not be searched.
 */
public class MBeansList {

    private Set<ObjectName> objectNames = new HashSet<ObjectName>();
    private List<String> failingServers = new ArrayList<String>();

    /**
     * @return the MBeans found, an empty set when none
     */
    public Set<ObjectName> getObjectNames() {
        return objectNames;
    }

    public void setObjectNames(Set<ObjectName> objectNames) {
        this.objectNames = (objectNames == null) ? new HashSet<ObjectName>() : objectNames;
    }

    /**
     * @return the ids of the servers that could not be searched
     */
    public List<String> getFailingServers() {
        return failingServers;
    }

    public void addFailingServer(String serverid) {
        failingServers.add(serverid);
    }

    /**
     * Merges the MBeans and failing servers of another list into this one.
     * @param other the list to merge
     */
    public void add(MBeansList other) {
        Set<ObjectName> merged = new HashSet<ObjectName>(objectNames);
        merged.addAll(other.objectNames);
        objectNames = merged;
        failingServers.addAll(other.failingServers);
    }

    @Override
    public String toString() {
        return "MBeans " + objectNames + ", failing servers " + failingServers;
    }
}
