/*
 * Stores a caught fault in up to three variables named by the catch task's attributes: the fault
 * variable, the fault name variable and the fault details variable. doEval fills them in that
 * order, then passes the fault name and the original event data to the system's
 * customizeFaultDetails, writes back only those returned entries that match existing variables,
 * and finally delegates to the base evaluation. The fault name found while filling the fault
 * variable can later be replaced by an application error code from the runtime agent.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.BxVariableHost;
import com.tibco.bx.core.faults.BxException;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessage;
import com.tibco.pvm.dataexch.xml.message.PmxWSDLMessagePart;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Class that implements the catch behavior
 * 
 */
public class BxCatchBehavior extends BxActivityBaseBehavior implements
		BxFaultHandler, BxVariableHost
{
	/**
	 * Entering keeps the current state; the variables are filled in doEval.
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
		// The fault variable is optional; without it the fault data is not stored whole, but the
		// name and details steps below still run.
		String faultVar = (String)BxAttributes.FAULT_VARIABLE_NAME.getValue(context, workingTask);

		QName faultName = null;
		String faultDetailsVarName = null;	
		
		if(faultVar != null)
		{
			Object faultData = event.getData();
			if(faultData instanceof BxException)
			{
				BxException bxException = (BxException) faultData;		
				faultName = bxException.getQName();
				// The exception is unwrapped to its carried fault data, which may be a WSDL
				// message.
				faultData = bxException.getFaultData();
				PmObject source = bxException.getSource();
				// This holds the name of the control that raised the fault, and it is passed to
				// customizeFaultDetails below.
				if (source != null && source instanceof PmControl)
					faultDetailsVarName = ((PmControl) source).getName(context);
			}
			if (faultData instanceof PmxWSDLMessage)
			{
				PmxWSDLMessage pvmMessage = (PmxWSDLMessage)faultData;
				// Each message part goes into its own sub-variable of the fault variable
				for (PmxWSDLMessagePart part : pvmMessage.getParts())
				{
					// For fault variable "err" and a part named "detail", the part contents go
					// into "err.detail".
					String varName = new StringBuilder(faultVar)
						.append(".").append(part.getName()).toString();
					Object contents = part.getContents(context, workingTask, true, true);
					BxVariableHelper.update(context, varName, contents, workingTask);
				}
			}
			else
			{
				BxVariableHelper.update(context, faultVar, faultData, workingTask);
			}
		}
		
		String faultVarName = (String) BxAttributes.FAULT_NAME_VARIABLE_NAME.getValue(
				context, workingTask);
		String faultDetailsVar = (String) BxAttributes.FAULT_DETAILS_VARIABLE_NAME.getValue(
				context, workingTask);
		// Details are only written when a fault name variable is also configured, because this
		// check encloses the details step.
		if (faultVarName != null) {
			if (faultDetailsVar != null) {
				Object faultData   = event.getData();
				if (faultData != null && faultData instanceof BxException) {
					BxBDSRuntimeAgent agent  = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
					Throwable bdsApplicationError = ((BxException)faultData).getCause();
					// An application error overrides both the fault name and the details;
					// otherwise the details come from the fault data, or from the exception
					// message if there is no fault data.
					if (agent != null && bdsApplicationError != null && agent.isApplicationError(bdsApplicationError)) {
						faultName = new QName(agent.getErrorCode(bdsApplicationError));
						faultData =  agent.getErrorDetail(bdsApplicationError);
					}  else if (((BxException)faultData).getFaultData() != null) {
						faultData = ((BxException)faultData).getFaultData(); 
					} else {
						faultData = ((BxException)faultData).getMessage();
					}
					if (faultData != null) {
						BxVariableHelper.update(context, faultDetailsVar, faultData.toString(), 
						  workingTask);
					}
				}
			}
			// Used when the event carried no BxException and no application error was found.
			if (faultName == null) { // fall back to the fault name attribute if set
				faultName = (QName) BxAttributes.FAULT_NAME.getValue(context, workingTask);
			}
			if (faultName != null) {
				BxVariableHelper.update(context, faultVarName, faultName.toString(), workingTask);
			}
		}
		
		// Customization runs whether or not any fault variable attributes are set. Returned
		// entries without a matching variable are skipped.
		Map<String, Object> customizedFaultDetails = system.customizeFaultDetails(
				faultName, (Exception) event.getData(), workingTask,faultDetailsVarName);
		if (customizedFaultDetails != null) {
			for (String varName : customizedFaultDetails.keySet()) {
				if (BxVariableHelper.variableExists(context, varName,
						workingTask)) {
					BxVariableHelper.update(context, varName,
							customizedFaultDetails.get(varName), workingTask);
				}
			}
		}
		return super.doEval(context, workingTask, event);
	}
}
