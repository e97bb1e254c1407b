/*
 * Model element that is both a BPEL extensible element and a WSDL extensibility element. It
 * bundles an activity, a cancel flag, an event source, a variable name with type and element
 * strings, correlations, a long timeout, a type, an id and a name, plus two flags for waiting and
 * pausing.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.ExtensibleElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.wst.wsdl.ExtensibilityElement;

public interface OnReceiveEvent extends ExtensibleElement, ExtensibilityElement
{
  Activity getActivity();

  void setActivity(Activity value);

  boolean isCancel();

  void setCancel(boolean value);

  /**
   * Typed as EObject rather than EventSource, so any model object can be stored here.
   */
  EObject getEventSource();

  void setEventSource(EObject value);

  String getVariable();

  void setVariable(String value);

  String getVariableType();

  void setVariableType(String value);

  String getVariableElement();

  void setVariableElement(String value);

  Correlations getCorrelations();

  void setCorrelations(Correlations value);

  long getEventTimeout();

  void setEventTimeout(long value);

  String getType();

  void setType(String value);

  String getXpdlId();

  void setXpdlId(String value);

  String getName();

  void setName(String value);

  boolean isWaitForCompletion();

  void setWaitForCompletion(boolean value);

  boolean isPauseMainFlow();

  void setPauseMainFlow(boolean value);
}
