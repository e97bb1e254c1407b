// Stand-in for the Eclipse BPEL model's Link (org.eclipse.bpel.model.Link): the model of BPEL's <link>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Link extends ExtensibleElement {
	String getName();

	EList<Source> getSources();

	EList<Target> getTargets();
}
