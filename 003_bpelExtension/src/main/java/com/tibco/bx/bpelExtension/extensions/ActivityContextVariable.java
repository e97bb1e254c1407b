/*
 * EMF model object that links a variable name to the context parameter it binds.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.ecore.EObject;

public interface ActivityContextVariable extends EObject
{
  String getVariableName();

  void setVariableName(String value);

  AbstractContextParameter getParameter();

  void setParameter(AbstractContextParameter value);
}
