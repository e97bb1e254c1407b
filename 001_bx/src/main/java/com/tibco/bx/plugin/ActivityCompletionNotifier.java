/*
 * Single callback taking an event key and serializable data through setReady.
 */
package com.tibco.bx.plugin;

import java.io.Serializable;

public interface ActivityCompletionNotifier
{
  public void setReady(String eventKey, Serializable data);
}
