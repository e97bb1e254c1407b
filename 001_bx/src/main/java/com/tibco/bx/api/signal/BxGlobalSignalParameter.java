/*
 * Describes one global signal parameter: its name, type and class name, and flags for simple type,
 * correlation, mandatory and array.
 */
package com.tibco.bx.api.signal;

import com.tibco.bx.plugin.ActivityContext;

public interface BxGlobalSignalParameter {

	public String getName();

	public boolean isSimpleType();

	public String getClassName();

	public boolean isCorrelation();

	public boolean isMandatory();

	public boolean isArray();

	public ActivityContext.VariableType getType();

}
