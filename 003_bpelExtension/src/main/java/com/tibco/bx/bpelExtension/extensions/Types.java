/*
 * Declares a WSDL extensibility element with one list of schemas and one list of definitions.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface Types extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  EList getSchemas();
  EList getDefinitions();
}
