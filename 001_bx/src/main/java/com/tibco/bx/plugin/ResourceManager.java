package com.tibco.bx.plugin;

import java.io.Serializable;
import java.util.List;

/**
 * Implementations get the list of serializable resources that were acquired earlier and are now to
 * be released.
 */
public interface ResourceManager {
    /**
     * Release the acquired resources
     * @param acquiredResources a {@link java.util.List} of {@link java.io.Serializable} objects to be release.
     */
    void release(List<Serializable> acquiredResources);
}
