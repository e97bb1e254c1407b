// Stand-in for the Eclipse BPEL model's Variables (org.eclipse.bpel.model.Variables): the model of BPEL's <variables>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Variables extends ExtensibleElement {
	EList<Variable> getChildren();
}
