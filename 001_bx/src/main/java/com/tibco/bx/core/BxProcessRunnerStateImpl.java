/*
 * Carries the engine runner state returned by passivate(), and BxProcessRunnerImpl's rehydrating
 * constructor reads the package-visible field directly.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxProcessRunnerState;
import com.tibco.pvm.runner.util.PmRunnerState;

public class BxProcessRunnerStateImpl implements BxProcessRunnerState {
    
	private static final long serialVersionUID = -4953243458013406199L;
	PmRunnerState state;

	public BxProcessRunnerStateImpl(PmRunnerState state) {
		this.state = state;
	}
}
