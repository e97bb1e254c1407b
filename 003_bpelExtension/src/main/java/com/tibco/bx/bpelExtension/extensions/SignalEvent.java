/*
 * Declares an event source given by an event string, a variable string and a scope string.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface SignalEvent extends com.tibco.bx.bpelExtension.extensions.EventSource
{
  String getEvent();
  void setEvent(String event);

  String getVariable();
  void setVariable(String variable);

  String getScope();
  void setScope(String scope);

}
