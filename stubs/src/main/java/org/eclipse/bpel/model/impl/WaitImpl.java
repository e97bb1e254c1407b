// Stand-in for the Eclipse BPEL model's WaitImpl: the model of BPEL's <wait>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.Wait;

/**
 * Getters only; the real WaitImpl also has setFor and setUntil.
 */
public class WaitImpl extends ActivityImpl implements Wait {
	protected WaitImpl() {
		super();
	}

	public Expression getFor() {
		return (Expression) get("for");
	}

	public Expression getUntil() {
		return (Expression) get("until");
	}
}
