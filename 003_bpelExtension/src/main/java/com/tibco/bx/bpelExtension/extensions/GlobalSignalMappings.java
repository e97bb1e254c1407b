/*
 * Extensibility element holding signal variables as BPEL Variables, plus two EMF lists: one of
 * correlation copies and one of variable copies.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.util.EList;
import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface GlobalSignalMappings extends ExtensibilityElement
{
  Variables getSignalVariables();

  void setSignalVariables(Variables value);

  EList getCorrelationCopy();

  EList getVariableCopy();
}
