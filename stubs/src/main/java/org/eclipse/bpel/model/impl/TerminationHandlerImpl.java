// Stand-in for the Eclipse BPEL model's TerminationHandlerImpl: the model of BPEL's <terminationHandler>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.TerminationHandler;

public class TerminationHandlerImpl extends ExtensibleElementImpl implements TerminationHandler {
	protected TerminationHandlerImpl() {
		super();
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
