// Stand-in for the Eclipse BPEL model's OnEvent (org.eclipse.bpel.model.OnEvent): the model of BPEL's <onEvent>
package org.eclipse.bpel.model;

import javax.wsdl.Message;
import javax.wsdl.Operation;
import org.eclipse.wst.wsdl.PortType;

public interface OnEvent extends ExtensibleElement {
	PartnerLink getPartnerLink();

	PortType getPortType();

	Operation getOperation();

	Message getMessageType();

	Variable getVariable();

	Correlations getCorrelations();

	FromParts getFromParts();

	MessageExchange getMessageExchange();

	Activity getActivity();
}
