// Stand-in for the Eclipse BPEL model's IfImpl: the model of BPEL's <if>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Condition;
import org.eclipse.bpel.model.Else;
import org.eclipse.bpel.model.ElseIf;
import org.eclipse.bpel.model.If;
import org.eclipse.emf.common.util.EList;

/**
 * Unlike the real class, this stub has no setCondition or setActivity.
 */
public class IfImpl extends ActivityImpl implements If {
	protected IfImpl() {
		super();
	}

	public Condition getCondition() {
		return (Condition) get("condition");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}

	public EList<ElseIf> getElseIf() {
		return list("elseIf");
	}

	public Else getElse() {
		return (Else) get("else");
	}
}
