// Stand-in for the Eclipse BPEL model's CatchImpl: the model of BPEL's <catch>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import javax.wsdl.Message;
import javax.xml.namespace.QName;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Catch;
import org.eclipse.bpel.model.Variable;
import org.eclipse.xsd.XSDElementDeclaration;

/**
 * This stub has only getters, while the Eclipse BPEL CatchImpl also has setters such as
 * setFaultName and setActivity.
 */
public class CatchImpl extends ExtensibleElementImpl implements Catch {
	protected CatchImpl() {
		super();
	}

	public QName getFaultName() {
		return (QName) get("faultName");
	}

	public Variable getFaultVariable() {
		return (Variable) get("faultVariable");
	}

	public Message getFaultMessageType() {
		return (Message) get("faultMessageType");
	}

	public XSDElementDeclaration getFaultElement() {
		return (XSDElementDeclaration) get("faultElement");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
