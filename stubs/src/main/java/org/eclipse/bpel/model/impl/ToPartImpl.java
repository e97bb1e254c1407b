// Stand-in for the Eclipse BPEL model's ToPartImpl: the model of BPEL's <toPart>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.ToPart;
import org.eclipse.bpel.model.Variable;
import org.eclipse.wst.wsdl.Part;

/**
 * Getters only; the real ToPartImpl also has setPart and setFromVariable.
 */
public class ToPartImpl extends ExtensibleElementImpl implements ToPart {
	protected ToPartImpl() {
		super();
	}

	public Part getPart() {
		return (Part) get("part");
	}

	public Variable getFromVariable() {
		return (Variable) get("fromVariable");
	}
}
