/*
 * Callback contract for activity monitoring: onEvent gets a task, its model event and
 * ACTIVITY_BEGIN or ACTIVITY_END.
 */
package com.tibco.bx.monitor;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;

public interface ActivityEventListener
{
  public static final int ACTIVITY_BEGIN = 1;
  public static final int ACTIVITY_END   = 2;

  public void onEvent(PmTask task, PmModelEvent event, int type);
}
