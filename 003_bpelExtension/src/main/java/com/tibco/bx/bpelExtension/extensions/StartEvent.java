/*
 * Declares an event source whose only property is its StartEventType.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface StartEvent extends com.tibco.bx.bpelExtension.extensions.EventSource
{
  StartEventType getEventType();
  void setEventType(StartEventType startEventType);

}
