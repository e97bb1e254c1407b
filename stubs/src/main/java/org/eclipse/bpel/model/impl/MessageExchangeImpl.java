// Stand-in for the Eclipse BPEL model's MessageExchangeImpl: the model of BPEL's <messageExchange>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.MessageExchange;

public class MessageExchangeImpl extends ExtensibleElementImpl implements MessageExchange {
	protected MessageExchangeImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}
}
