package com.tibco.bx.plugin;

import org.eclipse.emf.ecore.EObject;

/**
 * Implemented by behaviors that must act when an activity restarts; an ActivityFault may be raised
 * from here.
 */
public interface RestartAware {

    /**
     * Called when an activity behavior is about to restart.
     * @param context
     * @param acti
     */
    boolean onRestart (ActivityContext context, EObject acti) throws ActivityFault ;
}
