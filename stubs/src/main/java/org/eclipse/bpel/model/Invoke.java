// Stand-in for the Eclipse BPEL model's Invoke (org.eclipse.bpel.model.Invoke): the model of BPEL's <invoke>
package org.eclipse.bpel.model;

public interface Invoke extends PartnerActivity {
	Variable getInputVariable();

	Variable getOutputVariable();

	FaultHandler getFaultHandler();

	CompensationHandler getCompensationHandler();

	ToParts getToParts();

	FromParts getFromParts();
}
