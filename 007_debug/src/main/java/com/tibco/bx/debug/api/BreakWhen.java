/*
 * Choices for when a breakpoint stops: on entry, return, or both.
 */
package com.tibco.bx.debug.api;

public enum BreakWhen {
		ENTRY, RETURN, BOTH;
	}
