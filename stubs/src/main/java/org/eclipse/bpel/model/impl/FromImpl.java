// Stand-in for the Eclipse BPEL model's FromImpl: the model of BPEL's <from>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.From;
import org.eclipse.bpel.model.Query;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.wst.wsdl.Part;

/**
 * This stub has getters and isSet checks but no setters, while the Eclipse BPEL FromImpl also has
 * setters such as setLiteral and setVariable.
 */
public class FromImpl extends ExtensibleElementImpl implements From {
	protected FromImpl() {
		super();
	}

	public Variable getVariable() {
		return (Variable) get("variable");
	}

	public Part getPart() {
		return (Part) get("part");
	}

	public Property getProperty() {
		return (Property) get("property");
	}

	public Query getQuery() {
		return (Query) get("query");
	}

	public Expression getExpression() {
		return (Expression) get("expression");
	}

	public String getLiteral() {
		return (String) get("literal");
	}

	public boolean isSetLiteral() {
		return eIsSet(eClass().getEStructuralFeature("literal"));
	}

	public boolean isSetOpaque() {
		return eIsSet(eClass().getEStructuralFeature("opaque"));
	}

	public boolean isSetEndpointReference() {
		return eIsSet(eClass().getEStructuralFeature("endpointReference"));
	}
}
