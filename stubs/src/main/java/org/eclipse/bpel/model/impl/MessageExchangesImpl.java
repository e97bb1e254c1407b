// Stand-in for the Eclipse BPEL model's MessageExchangesImpl: the model of BPEL's <messageExchanges>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.MessageExchanges;

public class MessageExchangesImpl extends ExtensibleElementImpl implements MessageExchanges {
	protected MessageExchangesImpl() {
		super();
	}
}
