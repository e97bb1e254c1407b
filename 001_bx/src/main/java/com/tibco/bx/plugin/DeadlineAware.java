/*
 * Callback told of a modified deadline, with the activity context, configuration and new timeout
 * string.
 */
package com.tibco.bx.plugin;

import org.eclipse.emf.ecore.EObject;

public interface DeadlineAware {
    void deadlineModified(ActivityContext context, EObject configuration, String timeout);
}
