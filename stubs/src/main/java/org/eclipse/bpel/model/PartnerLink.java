// Stand-in for the Eclipse BPEL model's PartnerLink (org.eclipse.bpel.model.PartnerLink): the model of BPEL's <partnerLink>
package org.eclipse.bpel.model;

public interface PartnerLink extends ExtensibleElement {
	String getName();
}
