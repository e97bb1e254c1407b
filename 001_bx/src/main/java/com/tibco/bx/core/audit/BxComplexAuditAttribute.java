/*
 * Serializable pair of an audit attribute key and the expression that supplies its value; both are
 * set once in the constructor and only read afterwards.
 */
package com.tibco.bx.core.audit;

import com.tibco.expr.core.Expression;

import java.io.Serializable;

public class BxComplexAuditAttribute implements Serializable {

	private static final long serialVersionUID = 5461083154069865923L;

	private String attributeKey;
	private Expression attributeValue;

	public BxComplexAuditAttribute(String attributeKey, Expression attributeValue) {
		this.attributeKey = attributeKey;
		this.attributeValue = attributeValue;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public Expression getAttributeValue() {
		return attributeValue;
	}

}
