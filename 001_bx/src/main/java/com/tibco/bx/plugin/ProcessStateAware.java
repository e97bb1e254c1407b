/*
 * Callbacks for process suspension and resumption, each given the activity context and
 * configuration.
 */
package com.tibco.bx.plugin;

import org.eclipse.emf.ecore.EObject;

public interface ProcessStateAware
{
  public void suspended(ActivityContext context, EObject configuration);

  public void resumed(ActivityContext context, EObject configuration);
}
