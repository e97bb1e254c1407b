/*
 * Declares an EMF object with an event string, a single variable string and a variables list.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.emf.common.util.EList;

public interface Signal extends org.eclipse.emf.ecore.EObject
{
  String getEvent();
  void setEvent(String event);

  String getVariable();
  void setVariable(String variable);

  EList getVariables();

}
