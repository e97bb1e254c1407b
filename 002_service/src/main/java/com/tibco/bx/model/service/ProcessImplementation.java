/*
 * A model object naming one process that implements an operation.
 */
package com.tibco.bx.model.service;

import org.eclipse.emf.ecore.EObject;

public interface ProcessImplementation extends EObject
{
    String getProcessName();

    void setProcessName(String value);
}
