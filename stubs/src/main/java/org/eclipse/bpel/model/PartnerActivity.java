// Stand-in for the Eclipse BPEL model's PartnerActivity (org.eclipse.bpel.model.PartnerActivity): the common part of receive, reply and invoke
package org.eclipse.bpel.model;

import javax.wsdl.Operation;
import org.eclipse.wst.wsdl.PortType;

public interface PartnerActivity extends Activity {
	PartnerLink getPartnerLink();

	PortType getPortType();

	Operation getOperation();

	Correlations getCorrelations();
}
