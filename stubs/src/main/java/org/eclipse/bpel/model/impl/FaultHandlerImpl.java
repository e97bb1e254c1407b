// Stand-in for the Eclipse BPEL model's FaultHandlerImpl: the model of BPEL's <faultHandler>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.CatchAll;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.emf.common.util.EList;

public class FaultHandlerImpl extends ExtensibleElementImpl implements FaultHandler {
	protected FaultHandlerImpl() {
		super();
	}

	public EList<Catch> getCatch() {
		return list("catch");
	}

	public CatchAll getCatchAll() {
		return (CatchAll) get("catchAll");
	}

	public void setCatchAll(CatchAll value) {
		set("catchAll", value);
	}
}
