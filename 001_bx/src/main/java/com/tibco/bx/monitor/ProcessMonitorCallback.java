/*
 * Turns lifecycle events into process notices and keeps the debugger kernel's targeted instances
 * in step with them. On entry, events with codes 1, 8, 4 or 2 go to every listener, and their
 * instance is then added as a target. On return, codes 16, 32 or 64 go to the listeners, and the
 * instance is then removed. Both hooks ignore the work unit and take the instance from the event
 * source.
 */
package com.tibco.bx.monitor;

import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.event.util.PmStackTrace;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.debug.PmDebuggerKernel;
import com.tibco.pvm.util.debug.monitor.PmMonitorRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class ProcessMonitorCallback
  implements PmMonitorRequestCallback<PmLifeCycleEvent>
{
  @Override
  public void monitorEventEntry(PmWorkUnit workunit,
                                PmLifeCycleEvent event,
                                PmStackTrace trace)
  {
    int eventCode = event.getEventCode();

    if (eventCode == 1 ||
        eventCode == 8 ||
        eventCode == 4 ||
        eventCode == 2)
    {
      // The cast assumes the event source is a process instance for these codes; any other source
      // throws ClassCastException before any listener runs.
      PmProcessInstance instance = (PmProcessInstance)event.getSource();

      for (int i=0;i < listeners.size();i++)
      {
        ProcessEventListener listener = listeners.get(i);
        listener.onEvent(instance, event);
      }

      debugger.addTargetedInstance(instance);
    }
  }

  @Override
  public void monitorEventReturn(PmWorkUnit workunit,
                                 PmLifeCycleEvent event,
                                 PmStackTrace trace,
                                 Object returnedObject)
  {
    int eventCode = event.getEventCode();

    if (eventCode == 16 ||
        eventCode == 32 ||
        eventCode == 64)
    {
      PmProcessInstance instance = (PmProcessInstance)event.getSource();

      for (int i=0;i < listeners.size();i++)
      {
        ProcessEventListener listener = listeners.get(i);
        listener.onEvent(instance, event);
      }

      // Listeners see the event before the instance stops being targeted.
      debugger.removeTargetedInstance(instance);
    }
  }

  public ProcessMonitorCallback(PmContext context, PmDebuggerKernel debugger)
  {
    this.context = context;
    this.debugger = debugger;
  }

  public void addListener(ProcessEventListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(ProcessEventListener listener)
  {
    listeners.remove(listener);
  }

  private PmContext context;
  private PmDebuggerKernel debugger;
  private List<ProcessEventListener> listeners = new ArrayList<ProcessEventListener>();
}
