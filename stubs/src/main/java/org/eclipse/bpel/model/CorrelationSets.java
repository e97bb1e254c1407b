// Stand-in for the Eclipse BPEL model's CorrelationSets (org.eclipse.bpel.model.CorrelationSets): the model of BPEL's <correlationSets>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface CorrelationSets extends ExtensibleElement {
	EList<CorrelationSet> getChildren();
}
