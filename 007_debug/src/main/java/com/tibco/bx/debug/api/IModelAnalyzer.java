package com.tibco.bx.debug.api;

import com.tibco.bx.debug.model.common.ProcessTemplate;
import com.tibco.bx.debug.model.definition.ActivityDefinition;
import com.tibco.bx.debug.model.definition.NodeDefinition;

import java.util.List;
import java.util.Map;

public interface IModelAnalyzer {

	/**
	 * Joins the node definitions of a process template (keyed by definition key)
	 * to the activity definitions that the engine lists for it.
	 */
	void initNodeDefinitions(ProcessTemplate processTemplate, Map<String, NodeDefinition> nodeMap,
			List<ActivityDefinition> activityDefinitions) throws MismatchedModelException;
}
