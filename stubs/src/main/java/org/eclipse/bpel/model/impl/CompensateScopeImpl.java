// Stand-in for the Eclipse BPEL model's CompensateScopeImpl: the model of BPEL's <compensateScope>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CompensateScope;

public class CompensateScopeImpl extends ActivityImpl implements CompensateScope {
	protected CompensateScopeImpl() {
		super();
	}

	public Activity getTarget() {
		return (Activity) get("target");
	}
}
