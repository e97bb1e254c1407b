/*
 * Shared contract for context parameters: a name, a direction from ContextDirection, and EMF lists
 * of fault names and operation names.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface AbstractContextParameter extends ExtensibilityElement
{
  String getName();

  void setName(String value);

  ContextDirection getDirection();

  void setDirection(ContextDirection value);

  EList<String> getFaultNames();

  EList getOperationNames();
}
