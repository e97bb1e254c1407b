// Stand-in for the Eclipse BPEL model's ReplyImpl: the model of BPEL's <reply>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import javax.xml.namespace.QName;
import org.eclipse.bpel.model.MessageExchange;
import org.eclipse.bpel.model.Reply;
import org.eclipse.bpel.model.ToParts;
import org.eclipse.bpel.model.Variable;

public class ReplyImpl extends PartnerActivityImpl implements Reply {
	protected ReplyImpl() {
		super();
	}

	public Variable getVariable() {
		return (Variable) get("variable");
	}

	public QName getFaultName() {
		return (QName) get("faultName");
	}

	public ToParts getToParts() {
		return (ToParts) get("toParts");
	}

	public MessageExchange getMessageExchange() {
		return (MessageExchange) get("messageExchange");
	}
}
