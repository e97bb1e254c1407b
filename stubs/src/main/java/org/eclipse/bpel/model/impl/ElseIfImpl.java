// Stand-in for the Eclipse BPEL model's ElseIfImpl: the model of BPEL's <elseIf>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.ElseIf;

public class ElseIfImpl extends ExtensibleElementImpl implements ElseIf {
	protected ElseIfImpl() {
		super();
	}

	public Condition getCondition() {
		return (Condition) get("condition");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
