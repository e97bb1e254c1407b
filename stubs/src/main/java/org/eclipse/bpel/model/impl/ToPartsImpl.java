// Stand-in for the Eclipse BPEL model's ToPartsImpl: the model of BPEL's <toParts>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.ToPart;
import org.eclipse.bpel.model.ToParts;
import org.eclipse.emf.common.util.EList;

public class ToPartsImpl extends ExtensibleElementImpl implements ToParts {
	protected ToPartsImpl() {
		super();
	}

	public EList<ToPart> getChildren() {
		return list("children");
	}
}
