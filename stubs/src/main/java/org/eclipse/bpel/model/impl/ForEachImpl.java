// Stand-in for the Eclipse BPEL model's ForEachImpl: the model of BPEL's <forEach>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CompletionCondition;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.ForEach;
import org.eclipse.bpel.model.Variable;

/**
 * This stub has only getters, while the Eclipse BPEL ForEachImpl also has setters such as
 * setParallel and setCounterName.
 */
public class ForEachImpl extends ActivityImpl implements ForEach {
	protected ForEachImpl() {
		super();
	}

	public Variable getCounterName() {
		return (Variable) get("counterName");
	}

	public Boolean getParallel() {
		return (Boolean) get("parallel");
	}

	public Expression getStartCounterValue() {
		return (Expression) get("startCounterValue");
	}

	public Expression getFinalCounterValue() {
		return (Expression) get("finalCounterValue");
	}

	public CompletionCondition getCompletionCondition() {
		return (CompletionCondition) get("completionCondition");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
