// Stand-in for the Eclipse BPEL model's PartnerLinksImpl: the model of BPEL's <partnerLinks>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.emf.common.util.EList;

public class PartnerLinksImpl extends ExtensibleElementImpl implements PartnerLinks {
	protected PartnerLinksImpl() {
		super();
	}

	public EList<PartnerLink> getChildren() {
		return list("children");
	}
}
