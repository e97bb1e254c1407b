// Stand-in for the Eclipse BPEL model's OnMessage (org.eclipse.bpel.model.OnMessage): the model of BPEL's <onMessage>
package org.eclipse.bpel.model;

import javax.wsdl.Operation;
import org.eclipse.wst.wsdl.PortType;

public interface OnMessage extends ExtensibleElement {
	PartnerLink getPartnerLink();

	PortType getPortType();

	Operation getOperation();

	Variable getVariable();

	Correlations getCorrelations();

	FromParts getFromParts();

	MessageExchange getMessageExchange();

	Activity getActivity();
}
