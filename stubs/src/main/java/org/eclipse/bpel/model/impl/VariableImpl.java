// Stand-in for the Eclipse BPEL model's VariableImpl: the model of BPEL's <variable>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import javax.wsdl.Message;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.Variable;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Only name can be set here; the real VariableImpl has a setter for each feature.
 */
public class VariableImpl extends ExtensibleElementImpl implements Variable {
	protected VariableImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public Message getMessageType() {
		return (Message) get("messageType");
	}

	public XSDTypeDefinition getType() {
		return (XSDTypeDefinition) get("type");
	}

	public XSDElementDeclaration getXSDElement() {
		return (XSDElementDeclaration) get("XSDElement");
	}

	public From getFrom() {
		return (From) get("from");
	}
}
