/*
 * One process entry: its name, file name and model content as a generic EObject.
 */
package com.tibco.bx.core.model;

import org.eclipse.emf.ecore.EObject;

public interface Process extends EObject {
    String getProcessName();

    void setProcessName(String value);

    String getProcessFileName();

    void setProcessFileName(String value);

    EObject getProcessModel();

    void setProcessModel(EObject value);
}
