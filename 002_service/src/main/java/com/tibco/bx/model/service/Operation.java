/*
 * An operation model object: a name plus the list of process implementations bound to that
 * operation.
 */
package com.tibco.bx.model.service;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Operation extends EObject
{
    String getOperationName();

    void setOperationName(String value);

    EList<ProcessImplementation> getOperationImplementations();
}
