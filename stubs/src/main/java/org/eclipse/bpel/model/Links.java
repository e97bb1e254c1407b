// Stand-in for the Eclipse BPEL model's Links (org.eclipse.bpel.model.Links): the model of BPEL's <links>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Links extends ExtensibleElement {
	EList<Link> getChildren();
}
