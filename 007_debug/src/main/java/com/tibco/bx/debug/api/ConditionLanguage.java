/*
 * Expression languages for breakpoint conditions, testpoint emulation and assertions.
 */
package com.tibco.bx.debug.api;

public enum ConditionLanguage {
	JSCRIPT, XPATH, XSLT10, XSLT20;
}
