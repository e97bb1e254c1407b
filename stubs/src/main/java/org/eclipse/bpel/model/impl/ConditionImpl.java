// Stand-in for the Eclipse BPEL model's ConditionImpl: the model of BPEL's <condition>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Condition;

public class ConditionImpl extends ExpressionImpl implements Condition {
	protected ConditionImpl() {
		super();
	}
}
