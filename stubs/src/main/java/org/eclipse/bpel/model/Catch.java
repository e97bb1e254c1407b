// Stand-in for the Eclipse BPEL model's Catch (org.eclipse.bpel.model.Catch): the model of BPEL's <catch>
package org.eclipse.bpel.model;

import javax.wsdl.Message;
import javax.xml.namespace.QName;
import org.eclipse.xsd.XSDElementDeclaration;

public interface Catch extends ExtensibleElement {
	QName getFaultName();

	Variable getFaultVariable();

	Message getFaultMessageType();

	XSDElementDeclaration getFaultElement();

	Activity getActivity();
}
