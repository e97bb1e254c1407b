/*
 * EMF model object with no attributes of its own beyond those of EObject.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface Milestone extends EObject
{
}
