// Stand-in for the Eclipse BPEL model's ToParts (org.eclipse.bpel.model.ToParts): the model of BPEL's <toParts>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface ToParts extends ExtensibleElement {
	EList<ToPart> getChildren();
}
