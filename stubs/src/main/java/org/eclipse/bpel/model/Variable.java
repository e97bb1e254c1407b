// Stand-in for the Eclipse BPEL model's Variable (org.eclipse.bpel.model.Variable): the model of BPEL's <variable>
package org.eclipse.bpel.model;

import javax.wsdl.Message;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

public interface Variable extends ExtensibleElement {
	String getName();

	void setName(String value);

	Message getMessageType();

	XSDTypeDefinition getType();

	XSDElementDeclaration getXSDElement();

	From getFrom();
}
