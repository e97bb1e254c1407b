// Stand-in for the Eclipse BPEL model's TargetsImpl: the model of BPEL's <targets>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.Targets;

public class TargetsImpl extends ExtensibleElementImpl implements Targets {
	protected TargetsImpl() {
		super();
	}

	public Condition getJoinCondition() {
		return (Condition) get("joinCondition");
	}
}
