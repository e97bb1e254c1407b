// Stand-in for the Eclipse BPEL model's ExpressionImpl: the model of BPEL's <expression>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Expression;

public class ExpressionImpl extends ExtensibleElementImpl implements Expression {
	protected ExpressionImpl() {
		super();
	}

	public Object getBody() {
		return (Object) get("body");
	}

	public void setBody(Object value) {
		set("body", value);
	}

	public String getExpressionLanguage() {
		return (String) get("expressionLanguage");
	}

	public void setExpressionLanguage(String value) {
		set("expressionLanguage", value);
	}
}
