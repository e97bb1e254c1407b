/*
 * Read-only view of one task's variable names, grouped by declaring location and config type.
 */
package com.tibco.bx.core;

import java.util.List;
import java.util.Map;

/**
 * Variable configuration for a task.
 * 
 *
 */
public interface TaskVariableConfig {
    public Map<String, List<String>> getVariables(BxVariableDescriptorReader.VarConfigType... types);

    public String getTaskId();
}
