// Stand-in for the Eclipse BPEL model's Reply (org.eclipse.bpel.model.Reply): the model of BPEL's <reply>
package org.eclipse.bpel.model;

import javax.xml.namespace.QName;

public interface Reply extends PartnerActivity {
	Variable getVariable();

	QName getFaultName();

	ToParts getToParts();

	MessageExchange getMessageExchange();
}
