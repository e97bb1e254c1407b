/*
 * Wraps an engine process instance. Parameter reads and writes go through BxVariableHelper on the
 * instance's root task, which is fetched again on each call. start only schedules the engine's
 * START life-cycle action.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.BxProcessInstance;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

import java.util.Map;

public class BxProcessInstanceImpl implements BxProcessInstance {
	/**
	 * transient excludes these from Java serialization, whereas processInstanceId keeps the id URI
	 * captured at construction.
	 */
	private transient PmContext context;
	private transient PmProcessInstance processInstance;
	
	String processInstanceId;

	BxProcessInstanceImpl(PmContext context, PmProcessInstance processInstance) {
		this.context = context;
		this.processInstance = processInstance;
		processInstanceId = processInstance.getId().getURI(context);
	}

	@Override
	public String getId() {
		// Reads the id from the live instance each time rather than from the cached
		// processInstanceId.
		return processInstance.getId().getURI(context);
	}

	@Override
	public void setParameterValue(String parameterName, Object value) {
		PmTask rootTask = processInstance.getRootTask(context);
		BxVariableHelper.update(context, parameterName, value, rootTask);
	}

	@Override
	public Object getParameterValue(String parameterName) {
		PmTask rootTask = processInstance.getRootTask(context);
		return BxVariableHelper.lookupUntypedValue(context, parameterName, rootTask);
	}

	@Override
	public Map<String, Object> getAllParameters() {
		PmTask rootTask = processInstance.getRootTask(context);
		return BxVariableHelper.getAllVariables(context, rootTask, false);
	}

	@Override
	public void start() {
		// Passes null as the third argument of the scheduled START action.
		processInstance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
	}

}
