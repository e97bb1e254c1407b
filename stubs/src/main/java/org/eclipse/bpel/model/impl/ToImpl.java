// Stand-in for the Eclipse BPEL model's ToImpl: the model of BPEL's <to>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.PartnerLink;
import org.eclipse.bpel.model.Query;
import org.eclipse.bpel.model.To;
import org.eclipse.bpel.model.Variable;
import org.eclipse.bpel.model.messageproperties.Property;
import org.eclipse.wst.wsdl.Part;

/**
 * Only variable can be set here; the real ToImpl has a setter for each feature.
 */
public class ToImpl extends ExtensibleElementImpl implements To {
	protected ToImpl() {
		super();
	}

	public Variable getVariable() {
		return (Variable) get("variable");
	}

	public void setVariable(Variable value) {
		set("variable", value);
	}

	public Part getPart() {
		return (Part) get("part");
	}

	public PartnerLink getPartnerLink() {
		return (PartnerLink) get("partnerLink");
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
}
