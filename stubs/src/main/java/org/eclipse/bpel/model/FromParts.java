// Stand-in for the Eclipse BPEL model's FromParts (org.eclipse.bpel.model.FromParts): the model of BPEL's <fromParts>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface FromParts extends ExtensibleElement {
	EList<FromPart> getChildren();
}
