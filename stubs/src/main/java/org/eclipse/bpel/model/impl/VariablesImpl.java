// Stand-in for the Eclipse BPEL model's VariablesImpl: the model of BPEL's <variables>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.util.EList;

public class VariablesImpl extends ExtensibleElementImpl implements Variables {
	protected VariablesImpl() {
		super();
	}

	public EList<Variable> getChildren() {
		return list("children");
	}
}
