// Stand-in for the Eclipse BPEL model's FromPartsImpl: the model of BPEL's <fromParts>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.FromPart;
import org.eclipse.bpel.model.FromParts;
import org.eclipse.emf.common.util.EList;

public class FromPartsImpl extends ExtensibleElementImpl implements FromParts {
	protected FromPartsImpl() {
		super();
	}

	public EList<FromPart> getChildren() {
		return list("children");
	}
}
