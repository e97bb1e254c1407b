/*
 * Ties an expression, written in the given condition language, to one node definition; all three
 * values are fixed at construction.
 */
package com.tibco.bx.debug.model.definition;

import com.tibco.bx.debug.api.ConditionLanguage;

/** Asserts an expression at a node. */
public class Assertion {

	private NodeDefinition nodeDefinition;

	private ConditionLanguage language;

	private String assertionExpression;

	public Assertion(NodeDefinition nodeDefinition, ConditionLanguage language, String assertionExpression) {
		this.nodeDefinition = nodeDefinition;
		this.language = language;
		this.assertionExpression = assertionExpression;
	}
}
