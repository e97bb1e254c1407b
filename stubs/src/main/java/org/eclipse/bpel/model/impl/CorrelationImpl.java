// Stand-in for the Eclipse BPEL model's CorrelationImpl: the model of BPEL's <correlation>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Correlation;
import org.eclipse.bpel.model.CorrelationPattern;
import org.eclipse.bpel.model.CorrelationSet;

public class CorrelationImpl extends ExtensibleElementImpl implements Correlation {
	protected CorrelationImpl() {
		super();
	}

	public CorrelationSet getSet() {
		return (CorrelationSet) get("set");
	}

	public String getInitiate() {
		return (String) get("initiate");
	}

	public CorrelationPattern getPattern() {
		return (CorrelationPattern) get("pattern");
	}
}
