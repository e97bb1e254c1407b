// Stand-in for the Eclipse BPEL model's Receive (org.eclipse.bpel.model.Receive): the model of BPEL's <receive>
package org.eclipse.bpel.model;

public interface Receive extends PartnerActivity {
	Boolean getCreateInstance();

	Variable getVariable();

	FromParts getFromParts();

	MessageExchange getMessageExchange();
}
