// Stand-in for the Eclipse BPEL model's BranchesImpl: the model of BPEL's <branches>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Branches;

public class BranchesImpl extends ExpressionImpl implements Branches {
	protected BranchesImpl() {
		super();
	}

	public Boolean getCountCompletedBranchesOnly() {
		return (Boolean) get("countCompletedBranchesOnly");
	}
}
