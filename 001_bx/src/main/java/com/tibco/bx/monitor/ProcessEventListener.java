/*
 * Receives each lifecycle event that ProcessMonitorCallback selects, together with its process
 * instance.
 */
package com.tibco.bx.monitor;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.event.PmLifeCycleEvent;

public interface ProcessEventListener
{
  public void onEvent(PmProcessInstance instance, PmLifeCycleEvent event);
}
