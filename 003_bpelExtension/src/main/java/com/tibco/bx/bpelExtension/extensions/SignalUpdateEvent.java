/*
 * Declares a WSDL extensibility element for a named event. It carries copy entries, separate BPEL
 * Variables for signal and update, a BPEL Expression held as the completed script, and a list of
 * timers to reschedule.
 */
package com.tibco.bx.bpelExtension.extensions;

import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.util.EList;

public interface SignalUpdateEvent extends org.eclipse.wst.wsdl.ExtensibilityElement
{
  String getEvent();
  void setEvent(String event);

  EList getCopy();

  Variables getSignalVariables();
  void setSignalVariables(Variables variables);

  Variables getUpdateVariables();
  void setUpdateVariables(Variables variables);

  org.eclipse.bpel.model.Expression getCompletedScript();
  void setCompletedScript(org.eclipse.bpel.model.Expression expression);

  EList getTimersToReschedule();

}
