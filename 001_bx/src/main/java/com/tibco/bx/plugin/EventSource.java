/*
 * Lifecycle contract for an event source: init, start and stop for each running key, destroy,
 * release, and upgrade from an older EMF configuration.
 */
package com.tibco.bx.plugin;

import org.eclipse.emf.ecore.EObject;

public interface EventSource {
  public void init(EventSourceContext context);

  public void start(EventSourceContext context, String runningKey);

  public void stop(EventSourceContext context, String runningKey);

  public void destroy(EventSourceContext context);

  public void release(EventSourceContext context);

  public void upgrade(EventSourceContext context, EObject oldConfig);

  public String getId();
  
}
