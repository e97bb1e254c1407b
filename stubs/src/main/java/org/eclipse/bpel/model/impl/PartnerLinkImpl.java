// Stand-in for the Eclipse BPEL model's PartnerLinkImpl: the model of BPEL's <partnerLink>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.PartnerLink;

public class PartnerLinkImpl extends ExtensibleElementImpl implements PartnerLink {
	protected PartnerLinkImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}
}
