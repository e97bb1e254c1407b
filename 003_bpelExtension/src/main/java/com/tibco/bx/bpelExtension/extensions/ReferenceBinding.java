/*
 * Declares a WSDL extensibility element whose only content is a binding list.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface ReferenceBinding extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  EList getBinding();
}
