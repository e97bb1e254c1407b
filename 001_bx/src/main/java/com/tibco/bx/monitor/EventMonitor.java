/*
 * Owns one debugger kernel and wires activity and process callbacks into it on demand. The
 * constructor creates the kernel and initialises it with the context and the system's default
 * execution mode. The first listener of each kind creates its callback, registers it for that
 * event class and attaches the kernel to that stream; later listeners only join the callback's
 * list. terminate unregisters and detaches whichever of the two callbacks has been created.
 */
package com.tibco.bx.monitor;

import com.tibco.bx.core.BxSystemHelper;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.debug.PmDebuggerKernel;
import com.tibco.pvm.util.debug.PmDebuggerKernelFactory;

public class EventMonitor
{
  public EventMonitor(PmContext context)
  {
    this.context = context;

    debuggerKernel = PmDebuggerKernelFactory.createDebuggerKernel();

    debuggerKernel.initKernel(context,
      BxSystemHelper.getSystem(context).getDefaultExecMode());
  }
  
  public void addListener(ActivityEventListener listener)
  {
    // Creation, registration and stream attachment happen only for the first activity listener, so
    // the model event stream is attached at most once here.
    if (activityMonitorCallback == null)
    {
      activityMonitorCallback = new ActivityMonitorCallback(context);

      debuggerKernel.addMonitorRequestCallback(PmModelEvent.class, activityMonitorCallback);
      debuggerKernel.attachToEventStream(PmModelEvent.class);
    }

    activityMonitorCallback.addListener(listener);
  }

  public void removeListener(ActivityEventListener listener)
  {
    // Removing listeners never detaches the stream, even when none remain; only terminate does
    // that.
    if (activityMonitorCallback != null)
      activityMonitorCallback.removeListener(listener);
  }

  public void addListener(ProcessEventListener listener)
  {
    if (processMonitorCallback == null)
    {
      processMonitorCallback = new ProcessMonitorCallback(context, debuggerKernel);

      debuggerKernel.addMonitorRequestCallback(PmLifeCycleEvent.class, processMonitorCallback);
      debuggerKernel.attachToEventStream(PmLifeCycleEvent.class);
    }

    processMonitorCallback.addListener(listener);
  }

  public void removeListener(ProcessEventListener listener)
  {
    if (processMonitorCallback != null)
      processMonitorCallback.removeListener(listener);
  }

  public void terminate()
  {
    if (processMonitorCallback != null)
    {
      debuggerKernel.removeMonitorRequestCallback(PmLifeCycleEvent.class, processMonitorCallback);
      debuggerKernel.detachFromEventStream(PmLifeCycleEvent.class);
    }

    if (activityMonitorCallback != null)
    {
      debuggerKernel.removeMonitorRequestCallback(PmModelEvent.class, activityMonitorCallback);
      debuggerKernel.detachFromEventStream(PmModelEvent.class);
    }
  }

  public PmDebuggerKernel getKernel()
  {
    return debuggerKernel;
  }

  protected PmContext getContext()
  {
    return context;
  }

  private PmContext context;
  private PmDebuggerKernel debuggerKernel;

  private ActivityMonitorCallback activityMonitorCallback;
  private ProcessMonitorCallback processMonitorCallback;
}
