package com.tibco.bx.plugin;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Gets every model element of the process going offline, so resources created at startup can be
 * torn down here.
 */
public interface ShutdownAware {
    /**
     * To be notified when a server process is taken offline.
     * Use this where thread pools should be torn down.
     * 
     * @throws ActivityFault
     */
    void onShutdown(List<EObject> allElements) throws ActivityFault;
}
