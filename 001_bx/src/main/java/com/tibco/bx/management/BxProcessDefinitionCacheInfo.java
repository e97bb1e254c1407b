/*
 * Holds details read from one process definition: variable type maps for the definition and its
 * root task, its documentation, its creation date and its service-process flag. The constructor
 * only stores its arguments, so every getter returns null until compute has run.
 */
package com.tibco.bx.management;

import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.BxVariableInfo;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.Date;
import java.util.Map;

public class BxProcessDefinitionCacheInfo {

	public BxSystemImpl getBxSystem() {
		return bxSystem;
	}

	public Map<String, BxVariableInfo> getProcessAttrMap() {
		return processAttrMap;
	}

	public Map<String, BxVariableInfo> getTaskAttrMap() {
		return taskAttrMap;
	}

	public String getDescription() {
		return description;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public Boolean getServiceProcess() {
		return serviceProcess;
	}

	BxSystemImpl bxSystem;
	
	private PmProcessDefinition processDefinition;
	private PmContext context;
	
	Map<String, BxVariableInfo> processAttrMap;
	Map<String, BxVariableInfo> taskAttrMap;
	String description;
	Date creationDate;
	
	Boolean serviceProcess;
	
	public BxProcessDefinitionCacheInfo(BxSystemImpl bxSystem, PmContext context, PmProcessDefinition processDefinition) {
		super();	
		this.bxSystem = bxSystem;
		this.processDefinition = processDefinition;
		this.context = context;
	}
	
	/**
	 * Reads all values through the context given at construction and replaces any earlier results.
	 * BxProcessDefinitionCache calls it once, when an entry is first added.
	 */
	public void compute() {
		
		PmTask rootTask = processDefinition.getRootTask(context);
		processAttrMap = BxVariableHelper.getAllVariableTypes(context, processDefinition);	
		taskAttrMap = BxVariableHelper.getAllVariableTypes(context, rootTask, true);
		
		description = (String)BxAttributes.DOCUMENTATION.getValue(context, processDefinition);
		
		creationDate = processDefinition.getCreationDate(context);
		
		serviceProcess = (Boolean) BxAttributes.SERVICE_PROCESS.getValue(context, processDefinition);
		
	}

}
