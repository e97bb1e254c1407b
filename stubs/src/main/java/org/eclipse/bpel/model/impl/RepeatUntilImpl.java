// Stand-in for the Eclipse BPEL model's RepeatUntilImpl: the model of BPEL's <repeatUntil>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.RepeatUntil;

public class RepeatUntilImpl extends ActivityImpl implements RepeatUntil {
	protected RepeatUntilImpl() {
		super();
	}

	public Condition getCondition() {
		return (Condition) get("condition");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
