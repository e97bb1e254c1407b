// Stand-in for the Eclipse BPEL model's CorrelationSetImpl: the model of BPEL's <correlationSet>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.CorrelationSet;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.emf.common.util.EList;

public class CorrelationSetImpl extends ExtensibleElementImpl implements CorrelationSet {
	protected CorrelationSetImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}

	public EList<Property> getProperties() {
		return list("properties");
	}
}
