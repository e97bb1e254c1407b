// Stand-in for the Eclipse BPEL model's Correlation (org.eclipse.bpel.model.Correlation): the model of BPEL's <correlation>
package org.eclipse.bpel.model;

public interface Correlation extends ExtensibleElement {
	CorrelationSet getSet();

	String getInitiate();

	CorrelationPattern getPattern();
}
