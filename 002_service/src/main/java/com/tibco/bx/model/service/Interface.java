/*
 * A service interface model object: a WSDL port type plus the list of its operation model objects.
 */
package com.tibco.bx.model.service;

import javax.wsdl.PortType;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Interface extends EObject
{
    PortType getPortType();

    void setPortType(PortType value);

    EList<Operation> getOperations();
}
