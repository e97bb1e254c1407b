/*
 * Event source identified only by an event id string.
 */
package com.tibco.bx.bpelExtension.extensions;

public interface IntermediateEvent extends EventSource
{
  String getEventId();

  void setEventId(String value);
}
