// Stand-in for the Eclipse BPEL model's OnEventImpl: the model of BPEL's <onEvent>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import javax.wsdl.Message;
import javax.wsdl.Operation;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.FromParts;
import org.eclipse.bpel.model.MessageExchange;
import org.eclipse.bpel.model.OnEvent;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.Variable;
import org.eclipse.wst.wsdl.PortType;

/**
 * This stub has only getters, while the Eclipse BPEL OnEventImpl also has setters such as
 * setVariable, setMessageType and setActivity.
 */
public class OnEventImpl extends ExtensibleElementImpl implements OnEvent {
	protected OnEventImpl() {
		super();
	}

	public PartnerLink getPartnerLink() {
		return (PartnerLink) get("partnerLink");
	}

	public PortType getPortType() {
		return (PortType) get("portType");
	}

	public Operation getOperation() {
		return (Operation) get("operation");
	}

	public Message getMessageType() {
		return (Message) get("messageType");
	}

	public Variable getVariable() {
		return (Variable) get("variable");
	}

	public Correlations getCorrelations() {
		return (Correlations) get("correlations");
	}

	public FromParts getFromParts() {
		return (FromParts) get("fromParts");
	}

	public MessageExchange getMessageExchange() {
		return (MessageExchange) get("messageExchange");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
