// Stand-in for the Eclipse BPEL model's WhileImpl: the model of BPEL's <while>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.While;

/**
 * Getters only; the real WhileImpl also has setCondition and setActivity.
 */
public class WhileImpl extends ActivityImpl implements While {
	protected WhileImpl() {
		super();
	}

	public Condition getCondition() {
		return (Condition) get("condition");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
