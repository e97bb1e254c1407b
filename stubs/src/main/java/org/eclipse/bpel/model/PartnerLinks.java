// Stand-in for the Eclipse BPEL model's PartnerLinks (org.eclipse.bpel.model.PartnerLinks): the model of BPEL's <partnerLinks>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface PartnerLinks extends ExtensibleElement {
	EList<PartnerLink> getChildren();
}
