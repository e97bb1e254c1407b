// Stand-in for the Eclipse BPEL model's PartnerActivityImpl: the common part of receive, reply and invoke, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import javax.wsdl.Operation;
import org.eclipse.bpel.model.Correlations;
import org.eclipse.bpel.model.PartnerActivity;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.wst.wsdl.PortType;

public abstract class PartnerActivityImpl extends ActivityImpl implements PartnerActivity {
	protected PartnerActivityImpl() {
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

	public Correlations getCorrelations() {
		return (Correlations) get("correlations");
	}
}
