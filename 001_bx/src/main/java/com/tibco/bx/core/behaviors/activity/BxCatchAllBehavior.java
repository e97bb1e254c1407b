/*
 * Copies a caught fault into the variables named by the handler's attributes, then lets the base
 * behavior continue evaluating. doEnter keeps the task's state, and doEval calls the static
 * processExtensionAttributes before delegating to the superclass. That method fills the fault name
 * variable from the first source found: a runtime agent's application error code, the
 * BxException's QName, the fault object's class name, or a fixed fallback. It then fills the
 * details variable from the agent's error detail, a system-customized variable map, or the
 * extracted fault data.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.BxVariableHost;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * 
 * Implementation of the catch all behavior
 * 
 */
public class BxCatchAllBehavior extends BxActivityBaseBehavior implements
			BxFaultHandler, BxVariableHost
{

	/**
	 * Entering leaves the task in its current state; all fault copying is deferred to doEval.
	 */
	@Override
	protected short doEnter(PmContext context, PmTask workingTask,
			PmModelEvent event)
	{
		return workingTask.getState(context);
	}

	@Override
	protected short doEval(PmContext context, PmTask workingTask,
			PmModelEvent event)
	{
		processExtensionAttributes(context, system, workingTask, event);		
		return super.doEval(context, workingTask, event);
	}

	/**
	 * Populates fault name and detail variables if available in the fault
	 * handler, with the details of the exception
	 * 
	 * @param workingTask 
	 * 		The model task
	 * @param event 
	 * 		The model event
	 */
	public static void processExtensionAttributes(PmContext context,
			BxSystem system, PmWorkUnit workingTask, PmModelEvent event)
	{
		// faultName stays null when no fault name variable is configured, and that null is what
		// reaches customizeFaultDetails further down.
		QName faultName = null;
		PmWorkUnit source = null;
		Object faultData = event.getData();
		String faultVarName = (String) BxAttributes.FAULT_NAME_VARIABLE_NAME
				.getValue(context, workingTask);
		BxBDSRuntimeAgent agent  = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
		
		if (faultVarName != null) {
			if (faultData instanceof BxException) {
				Throwable bdsApplicationError = ((BxException)faultData).getCause();
				// An application error recognised by the runtime agent takes priority, and its
				// error code becomes a QName with no namespace.
				if (agent != null && bdsApplicationError != null
						 && agent.isApplicationError(bdsApplicationError)) {
					faultName = new QName(agent.getErrorCode(bdsApplicationError));
				} else {
					faultName = ((BxException) faultData).getQName();
				}
			} else if ( faultData != null ) {
				// Any other fault object is named by its class: an IllegalStateException gives
				// "java.lang.IllegalStateException", because a QName without a namespace prints
				// only its local part.
				faultName = new QName(faultData.getClass().getName());
			}
			// Covers null fault data and a BxException whose QName is null, so the name variable
			// always receives a value.
			if (faultName == null) {
				faultName = new QName("http://tibco.com.bx/faults", "unspecified");
			}
			BxVariableHelper.update(context, faultVarName, faultName.toString(), 
					workingTask);
		}

		String faultDetailsVar = (String) BxAttributes.FAULT_DETAILS_VARIABLE_NAME
				.getValue(context, workingTask);
		
		// Details need both a configured details variable and non-null fault data.
		if (faultDetailsVar != null && faultData != null) {
			if (faultData instanceof BxException)
				source = (PmWorkUnit) (((BxException) faultData).getSource());
			if (source == null)
				source = workingTask;
			
			Throwable bdsApplicationError = 
					(faultData instanceof BxException)?  ((BxException)faultData).getCause() : null;
			if (agent != null && bdsApplicationError != null
  					 && agent.isApplicationError(bdsApplicationError)) {
				  faultData =  agent.getErrorDetail(bdsApplicationError);
				  if (faultData != null) {
					  BxVariableHelper.update(context, faultDetailsVar, faultData.toString(), 
							  workingTask);
				  }
			
			} else {
				// customizeFaultDetails takes a PmTask, so a link is replaced by the task it
				// leaves from, and the later updates target that task.
				if (workingTask instanceof PmLink)
					workingTask = ((PmLink) workingTask).getFromTask(context);
				
				Map<String, Object> customizedFaultDetails = system.customizeFaultDetails(
					faultName, (Exception) faultData, (PmTask) workingTask, faultDetailsVar);
			
				if (customizedFaultDetails != null) {
					// A "FaultName" key goes into the fault name variable; any other key is
					// written only if a variable of that name exists.
					for (String varName : customizedFaultDetails.keySet()) {
						if (varName.equals("FaultName")) {
							BxVariableHelper.update(context, faultVarName, customizedFaultDetails
									.get(varName), workingTask);
						}
						else if (BxVariableHelper.variableExists(context,
								varName, workingTask))
						{
							BxVariableHelper.update(context, varName, customizedFaultDetails
									.get(varName), workingTask);
						}
					}
				} else {
					// With no customization, the extracted fault data is stored as text.
					faultData = BxSystemHelper.extractFaultData(context, faultData);
					BxVariableHelper.update(context, faultDetailsVar, faultData.toString(), 
					  workingTask);
				}
			}
		}
	}
}
