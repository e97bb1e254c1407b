/*
 * Holds a breakpoint's trigger, the language of its condition and the condition expression. A new
 * breakpoint starts enabled, and only the trigger and the enabled flag can change after
 * construction.
 */
package com.tibco.bx.debug.model.definition;

import com.tibco.bx.debug.api.BreakWhen;
import com.tibco.bx.debug.api.ConditionLanguage;

public class Breakpoint {

	private BreakWhen breakWhen;

	private ConditionLanguage language;

	private String condExpression;

	private boolean enabled = true;

	public Breakpoint(BreakWhen breakWhen, ConditionLanguage language, String condExpression) {
		this.breakWhen = breakWhen;
		this.language = language;
		this.condExpression = condExpression;
	}

	public void setBreakWhen(BreakWhen breakWhen) {
		this.breakWhen = breakWhen;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
