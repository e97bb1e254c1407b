// Stand-in for the Eclipse BPEL model's ValidateImpl: the model of BPEL's <validate>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Validate;
import org.eclipse.bpel.model.Variable;
import org.eclipse.emf.common.util.EList;

public class ValidateImpl extends ActivityImpl implements Validate {
	protected ValidateImpl() {
		super();
	}

	public EList<Variable> getVariables() {
		return list("variables");
	}
}
