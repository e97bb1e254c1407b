// Stand-in for the Eclipse BPEL model's To (org.eclipse.bpel.model.To): the model of BPEL's <to>
package org.eclipse.bpel.model;

import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.wst.wsdl.Part;

public interface To extends ExtensibleElement {
	Variable getVariable();

	void setVariable(Variable value);

	Part getPart();

	PartnerLink getPartnerLink();

	Property getProperty();

	Query getQuery();

	Expression getExpression();
}
