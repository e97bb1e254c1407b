/*
 * Declares a WSDL extensibility element holding a list of copy entries and a BPEL Variable.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.bpel.model.Variable;
import org.eclipse.emf.common.util.EList;

public interface ReplyImmediate extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  EList getCopy();

  Variable getVariable();
  void setVariable(Variable variable);

}
