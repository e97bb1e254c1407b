// Stand-in for the Eclipse BPEL model's CorrelationSet (org.eclipse.bpel.model.CorrelationSet): the model of BPEL's <correlationSet>
package org.eclipse.bpel.model;

import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.emf.common.util.EList;

public interface CorrelationSet extends ExtensibleElement {
	String getName();

	EList<Property> getProperties();
}
