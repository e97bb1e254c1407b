// Stand-in for the Eclipse BPEL model's CorrelationPattern: the pattern attribute of an invoke's correlation.
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.Enumerator;

/**
 * toString gives the constant name here, such as REQUESTRESPONSE, unlike EMF's generated enums,
 * which give the literal, such as request-response.
 */
public enum CorrelationPattern implements Enumerator {
	REQUEST(0, "request"), RESPONSE(1, "response"), REQUESTRESPONSE(2, "request-response");

	private final int value;

	private final String literal;

	CorrelationPattern(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	/** The pattern written as the given literal, or null. */
	public static CorrelationPattern get(String literal) {
		for (CorrelationPattern p : values()) {
			if (p.literal.equals(literal)) return p;
		}
		return null;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return literal;
	}
}
