// Stand-in for the Eclipse BPEL model's FaultHandler (org.eclipse.bpel.model.FaultHandler): the model of BPEL's <faultHandler>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface FaultHandler extends ExtensibleElement {
	EList<Catch> getCatch();

	CatchAll getCatchAll();

	void setCatchAll(CatchAll value);
}
