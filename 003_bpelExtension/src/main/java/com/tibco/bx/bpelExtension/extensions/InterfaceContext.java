/*
 * Extensibility element holding an EMF list of parameters for an interface context.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface InterfaceContext extends ExtensibilityElement
{
  EList getParameters();
}
