// Stand-in for the Eclipse BPEL model's CorrelationsImpl: the model of BPEL's <correlations>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Correlation;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.emf.common.util.EList;

public class CorrelationsImpl extends ExtensibleElementImpl implements Correlations {
	protected CorrelationsImpl() {
		super();
	}

	public EList<Correlation> getChildren() {
		return list("children");
	}
}
