/*
 * Rebuilds a process runner from the serializable state that BxProcessRunner.passivate returns.
 */
package com.tibco.bx.api;

public interface BxProcessRunnerManager {
   public BxProcessRunner rehydrateProcessRunner(BxProcessRunnerState passivatedState);

}
