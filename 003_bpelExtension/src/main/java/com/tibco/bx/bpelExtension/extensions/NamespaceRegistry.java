/*
 * Extensibility element with an enabled flag and an EMF list of namespace items.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface NamespaceRegistry extends ExtensibilityElement
{
  boolean isEnabled();

  void setEnabled(boolean value);

  EList getNamespaceItems();
}
