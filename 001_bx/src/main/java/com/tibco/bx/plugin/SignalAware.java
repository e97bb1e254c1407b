/*
 * Callback that delivers a signal and its parameters to an activity's device element.
 */
package com.tibco.bx.plugin;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public interface SignalAware
{
    void onSignal(ActivityContext actiCont, EObject device, Map parameters);
}
