// Stand-in for the Eclipse BPEL model's InvokeImpl: the model of BPEL's <invoke>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.CompensationHandler;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.FromParts;
import org.eclipse.bpel.model.Invoke;
import org.eclipse.bpel.model.ToParts;
import org.eclipse.bpel.model.Variable;

/**
 * This stub has only getters, while the Eclipse BPEL InvokeImpl also has setters such as
 * setInputVariable and setOutputVariable.
 */
public class InvokeImpl extends PartnerActivityImpl implements Invoke {
	protected InvokeImpl() {
		super();
	}

	public Variable getInputVariable() {
		return (Variable) get("inputVariable");
	}

	public Variable getOutputVariable() {
		return (Variable) get("outputVariable");
	}

	public FaultHandler getFaultHandler() {
		return (FaultHandler) get("faultHandler");
	}

	public CompensationHandler getCompensationHandler() {
		return (CompensationHandler) get("compensationHandler");
	}

	public ToParts getToParts() {
		return (ToParts) get("toParts");
	}

	public FromParts getFromParts() {
		return (FromParts) get("fromParts");
	}
}
