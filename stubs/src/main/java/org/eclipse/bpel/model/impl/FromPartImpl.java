// Stand-in for the Eclipse BPEL model's FromPartImpl: the model of BPEL's <fromPart>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.FromPart;
import org.eclipse.bpel.model.Variable;
import org.eclipse.wst.wsdl.Part;

public class FromPartImpl extends ExtensibleElementImpl implements FromPart {
	protected FromPartImpl() {
		super();
	}

	public Part getPart() {
		return (Part) get("part");
	}

	public Variable getToVariable() {
		return (Variable) get("toVariable");
	}
}
