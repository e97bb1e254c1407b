// Stand-in for the Eclipse BPEL model's CompletionConditionImpl: the model of BPEL's <completionCondition>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Branches;
import org.eclipse.bpel.model.CompletionCondition;

public class CompletionConditionImpl extends ExtensibleElementImpl implements CompletionCondition {
	protected CompletionConditionImpl() {
		super();
	}

	public Branches getBranches() {
		return (Branches) get("branches");
	}
}
