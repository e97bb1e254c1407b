/*
 * Rebuilds process runners from passivated state, giving each new BxProcessRunnerImpl the engine
 * context captured when this manager was built.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxProcessRunner;
import com.tibco.bx.api.BxProcessRunnerManager;
import com.tibco.bx.api.BxProcessRunnerState;
import com.tibco.pvm.api.session.PmContext;

public class BxProcessRunnerManagerImpl implements BxProcessRunnerManager {

	private PmContext context;

	public BxProcessRunnerManagerImpl(PmContext context) {
		this.context = context;
	}
	
	public BxProcessRunner rehydrateProcessRunner(BxProcessRunnerState state) {
		return new BxProcessRunnerImpl(context, state);
	}

}
