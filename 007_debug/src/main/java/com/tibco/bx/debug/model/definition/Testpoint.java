/*
 * Ties an emulation expression, and the language it is written in, to the node whose outcome it
 * stands for. It keeps a reference back to that node, and all three values are fixed at
 * construction.
 */
package com.tibco.bx.debug.model.definition;

import com.tibco.bx.debug.api.ConditionLanguage;

/** Emulates a node's outcome with an expression. */
public class Testpoint {

	private NodeDefinition nodeDefinition;

	private ConditionLanguage language;

	private String emulationExpression;

	public Testpoint(NodeDefinition nodeDefinition, ConditionLanguage language, String emulationExpression) {
		this.nodeDefinition = nodeDefinition;
		this.language = language;
		this.emulationExpression = emulationExpression;
	}
}
