// Stand-in for the Eclipse BPEL model's CorrelationSetsImpl: the model of BPEL's <correlationSets>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.CorrelationSet;
import org.eclipse.bpel.model.CorrelationSets;
import org.eclipse.emf.common.util.EList;

public class CorrelationSetsImpl extends ExtensibleElementImpl implements CorrelationSets {
	protected CorrelationSetsImpl() {
		super();
	}

	public EList<CorrelationSet> getChildren() {
		return list("children");
	}
}
