// Stand-in for the Eclipse BPEL model's SourceImpl: the model of BPEL's <source>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.Source;

public class SourceImpl extends ExtensibleElementImpl implements Source {
	protected SourceImpl() {
		super();
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}

	public Condition getTransitionCondition() {
		return (Condition) get("transitionCondition");
	}
}
