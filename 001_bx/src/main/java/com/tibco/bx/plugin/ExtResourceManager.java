package com.tibco.bx.plugin;

import java.io.Serializable;
import java.util.List;

/**
 * Adds bulk release of shared resources; a release can fail with ActivityFault.
 */
public interface ExtResourceManager
    extends ResourceManager {
  
  public void release(List<Serializable> sharedResources, boolean
                    closeAll /* flag to differentiate clean up on
                              * restart which should close all resources */)
    throws ActivityFault;
}
