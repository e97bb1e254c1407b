// Stand-in for the Eclipse BPEL model's From (org.eclipse.bpel.model.From): the model of BPEL's <from>
package org.eclipse.bpel.model;

import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.wst.wsdl.Part;

public interface From extends ExtensibleElement {
	Variable getVariable();

	Part getPart();

	Property getProperty();

	Query getQuery();

	Expression getExpression();

	String getLiteral();

	boolean isSetLiteral();

	boolean isSetOpaque();

	boolean isSetEndpointReference();
}
