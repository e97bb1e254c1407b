package com.tibco.bx.plugin;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Counterpart of ShutdownAware: it gets the full element list when the process comes online, and
 * declares no checked fault.
 */
public interface StartupAware {

    /**
     * To be notified when a server process is put online.
     * Use this when thread pools or configuration objects need to be created.
     * 
     * @param allElements
     */
    void onStartup(List<EObject> allElements);
}
