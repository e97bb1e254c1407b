// Stand-in for the Eclipse BPEL model's Correlations (org.eclipse.bpel.model.Correlations): the model of BPEL's <correlations>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Correlations extends ExtensibleElement {
	EList<Correlation> getChildren();
}
