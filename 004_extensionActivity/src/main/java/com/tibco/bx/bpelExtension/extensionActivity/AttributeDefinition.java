/*
 * EMF model interface for an attribute definition with a readable and writable name.
 */
package com.tibco.bx.bpelExtension.extensionActivity;

import org.eclipse.emf.ecore.EObject;

public interface AttributeDefinition extends EObject {

    String getName();

    void setName(String value);
}
