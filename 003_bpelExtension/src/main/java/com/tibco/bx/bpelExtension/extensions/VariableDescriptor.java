/*
 * Declares a WSDL extensibility element pairing a VariableDescriptorType with a list of tasks.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface VariableDescriptor extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  VariableDescriptorType getType();
  void setType(VariableDescriptorType type);

  EList getTasks();
}
