/*
 * Looks up each task's variable names per config type, by task name.
 */
package com.tibco.bx.core;

import java.util.List;
import java.util.Map;

/**
 * Encapsulates variable configurations for tasks.
 * 
 *
 */
public interface VariableConfig {
    public Map<BxVariableDescriptorReader.VarConfigType, List<String>> getTaskVariables(String taskName);

}
