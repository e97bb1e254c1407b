/*
 * Holds the settings of one service within one process: its name, its visibility flag, its
 * resolved port type, and a set of operation names that grows through the package-private
 * addOperation, with duplicate names collapsing. getOperations returns the live set, so changes
 * made by callers change this config.
 */
package com.tibco.bx.core.service;

import com.tibco.bx.api.services.BxPortType;

import java.util.HashSet;
import java.util.Set;

public class BxServiceConfig {

    private String serviceName;
    private boolean visible;
    private BxPortType portType;
    private Set<String> operations = new HashSet<String>();
    public BxServiceConfig(String serviceName, boolean visible, BxPortType portType) {
        this.visible = visible;
        this.serviceName = serviceName;
        this.portType = portType;
    }
    public String getServiceName() {
        return serviceName;
    }
    public BxPortType getPortType() {
        return portType;
    }
    public boolean isVisible() {
        return visible;
    }
    void addOperation(String operationName) {
        this.operations.add(operationName);
    }
    public Set<String> getOperations() {
        return this.operations;
    }
}
