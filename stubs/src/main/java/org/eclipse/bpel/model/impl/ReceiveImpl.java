// Stand-in for the Eclipse BPEL model's ReceiveImpl: the model of BPEL's <receive>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.FromParts;
import org.eclipse.bpel.model.MessageExchange;
import org.eclipse.bpel.model.Receive;
import org.eclipse.bpel.model.Variable;

public class ReceiveImpl extends PartnerActivityImpl implements Receive {
	protected ReceiveImpl() {
		super();
	}

	public Boolean getCreateInstance() {
		return (Boolean) get("createInstance");
	}

	public Variable getVariable() {
		return (Variable) get("variable");
	}

	public FromParts getFromParts() {
		return (FromParts) get("fromParts");
	}

	public MessageExchange getMessageExchange() {
		return (MessageExchange) get("messageExchange");
	}
}
