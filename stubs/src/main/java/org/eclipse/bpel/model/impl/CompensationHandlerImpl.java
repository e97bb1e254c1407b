// Stand-in for the Eclipse BPEL model's CompensationHandlerImpl: the model of BPEL's <compensationHandler>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CompensationHandler;

public class CompensationHandlerImpl extends ExtensibleElementImpl implements CompensationHandler {
	protected CompensationHandlerImpl() {
		super();
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
