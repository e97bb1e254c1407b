/*
 * Filters model events from the debugger kernel's monitor stream down to activity begin and end
 * notices and passes them to registered listeners. Both kernel hooks, monitorEventEntry and
 * monitorEventReturn, ignore work units that are not tasks. For tasks, they read the task state
 * through getContext and test the event code and state with the static predicates. A match calls
 * every listener in registration order, with ACTIVITY_BEGIN from the entry hook and ACTIVITY_END
 * from the return hook.
 */
package com.tibco.bx.monitor;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.util.PmStackTrace;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.debug.monitor.PmMonitorRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityMonitorCallback
    implements PmMonitorRequestCallback<PmModelEvent>
{
  @Override
  public void monitorEventEntry(PmWorkUnit workunit,
                                PmModelEvent event,
                                PmStackTrace trace)
  {
    if (workunit instanceof PmTask)
    {
      int eventCode = event.getEventCode();
      PmContext context = getContext();
      // The state comes from the work unit through getContext rather than from the event;
      // getContext is protected, so a subclass can change which context is used.
      short taskState = workunit.getState(context);

      // check if a taskstate should trigger an event
      if (isActivityStarted(eventCode, taskState))
      {
        for (int i=0; i < listeners.size(); i++)
        {
          ActivityEventListener listener = listeners.get(i);

          listener.onEvent((PmTask)workunit, event, ActivityEventListener.ACTIVITY_BEGIN);
        }
      }
    }
  }

  @Override
  public void monitorEventReturn(PmWorkUnit workunit,
                                 PmModelEvent event,
                                 PmStackTrace trace,
                                 Object status)
  {
    if (workunit instanceof PmTask)
    {
      int eventCode = event.getEventCode();
      PmContext context = getContext();
      int taskState = workunit.getState(context);

      // check if a taskstate should trigger an event
      if (isActivityDone(eventCode, taskState))
      {
        for (int i=0; i < listeners.size(); i++)
        {
          ActivityEventListener listener = listeners.get(i);

          listener.onEvent((PmTask)workunit, event, ActivityEventListener.ACTIVITY_END);
        }
      }
    }
  }

  public ActivityMonitorCallback(PmContext context)
  {
    this.context = context;
  }

  public void addListener(ActivityEventListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(ActivityEventListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Public and static so callers can classify a code and state without a callback instance. For
   * example, code 2 with state 1004 returns true, while code 2 with any other state, or any other
   * code, returns false.
   */
  public static boolean isActivityStarted(int eventCode, int taskState)
  {
    // Activity begin is an enter event for work item and task is in READY state
    if (eventCode == 2 && taskState == 1004)
      return true;

    return false;
  }

  /**
   * True when the code is one of five listed codes and the state one of six listed states, or for
   * the extra pair of code 2 with state 5001. For example, code 3 with 5004 is true, but code 3
   * with 5001 is false.
   */
  public static boolean isActivityDone(int eventCode, int taskState)
  {
    // An activity is finished when it is DONE or ABORTED.
    if ((eventCode == 2 ||
        eventCode == 3 ||
        eventCode == 20 ||
        eventCode == 90 ||
        eventCode == 117) &&
        (taskState == 5004 ||
        taskState == 5100 ||
        taskState == 5000 ||
        taskState == 5005 ||
        taskState == 5003 ||
        taskState == 5002))
      return true;

    if (eventCode == 2 &&
        taskState == 5001)
      return true;

    return false;
  }
  protected PmContext getContext()
  {
    return context;
  }

  private PmContext context;

  private List<ActivityEventListener> listeners = new ArrayList<ActivityEventListener>();

  }
