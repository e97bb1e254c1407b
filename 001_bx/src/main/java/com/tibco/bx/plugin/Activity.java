/*
 * Plugin activity contract: eval and postEval take the context and EMF configuration and may throw
 * ActivityFault, and postEval also receives serializable data.
 */
package com.tibco.bx.plugin;

import java.io.Serializable;

import org.eclipse.emf.ecore.EObject;

public interface Activity
{
  public boolean eval(ActivityContext context, EObject configuration) throws ActivityFault;

  public void cancel(ActivityContext context, EObject configuration);

  public boolean postEval(ActivityContext context, EObject configuration, Serializable data)
    throws ActivityFault;
}
