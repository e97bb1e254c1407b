/*
 * Declares a WSDL extensibility element whose only content is a list of tags.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface Tags extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  EList getTag();
}
