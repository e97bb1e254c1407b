/*
 * Reads a shared variable, stores its value in the activity's output variable and returns 5000.
 * Inline variables come from an attribute on the top inline process, falling back to the initial
 * value from the module's BxExtServiceAgent. Other variables come straight from the agent, with
 * IS_PERSISTENT passed along. A name beginning with // selects another module of the same
 * application and version.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;

/**
 * Implementation of do-eval method for the GetSharedVariable activity.
 */
public class BxGetSharedVariableBehavior extends BxActivityBaseBehavior {

	@Override
	public short doEval(PmContext context, PmTask workingTask,
			PmModelEvent event) {
		String varName = (String)BxAttributes.VARIABLE_NAME.getValue(context, workingTask);
		String outputVarName = (String)BxAttributes.OUTPUT_VARIABLE_NAME.getValue(context, workingTask);
		Object value = null;

		String modName = null;
		if (BxAttributes.IS_INLINE.getBooleanValue(context, workingTask)) {
			value = getJobSharedVar(context, workingTask, varName);
		} else {
			BxExtServiceAgent agent = null;
			PmModule mod = null;
			// Example: '//modA//counter' gives module 'modA' and name 'counter'; the two
			// characters that follow the module name are skipped.
			if (varName.startsWith("//")) {
				int endIndex = varName.indexOf('/', 2);
				modName = varName.substring(2, endIndex);
				varName = varName.substring(endIndex + 2);

				String appName = BxAttributes.APP_NAME.
						getStringValue(context, workingTask.getModule(context));
				String appVersion = BxAttributes.APP_VERSION.
						getStringValue(context, workingTask.getModule(context));
				mod = system.getPmModule(appName, appVersion, modName, null);
			} else {
				mod = workingTask.getPrototype(context).getModule(context);
			}
			agent = system.getExtServiceManager().getServiceAgent(mod);
			value = agent.getSharedVariable(varName, BxAttributes.IS_PERSISTENT.getBooleanValue(context, workingTask));
		}
		BxVariableHelper.update(context, outputVarName, value, workingTask);

		return 5000;
	}

	public static Object getJobSharedVar(PmContext context, PmTask workingTask, String varName) {
		Object value = null;
		String modName = null;
		BxExtServiceAgent agent = null;

		String appName = BxAttributes.APP_NAME.
				getStringValue(context, workingTask.getModule(context));
		String appVersion = BxAttributes.APP_VERSION.
				getStringValue(context, workingTask.getModule(context));

		if (varName.startsWith("//")) {
			int endIndex = varName.indexOf('/', 2);
			modName = varName.substring(2, endIndex);
			varName = varName.substring(endIndex + 2);
		} else {
			modName = workingTask.getPrototype(context).getModule(context).getName(context);
		}

		String attrName = null;
		// Boolean.getBoolean reads JVM system properties. Either the global flag or the one
		// suffixed with the app name and version makes the attribute key omit the module, so
		// 'counter' in 'modA' is looked up as '$bx_shared:counter' rather than
		// '$bx_shared:modAcounter'.
		if (Boolean.getBoolean("bw.engine.job.shared.variable.backward.compatibility.enable") ||
			Boolean.getBoolean("bw.engine.job.shared.variable.backward.compatibility.enable." +
			appName + "." + appVersion)) {
			attrName = "$bx_shared:" + varName;

		} else {
			attrName = "$bx_shared:" + modName + varName;
		}

		PmProcessInstance topProcess = getTopInlineProcess(context, workingTask);

		// Without a value defined on the top inline process, the initial value from the module's
		// agent is returned, and nothing is stored on the process.
		if (topProcess.isAttributeDefined(context, attrName)) {
			value = topProcess.getAttributeValue(context, attrName);
		} else {
			BxSystemImpl system = BxSystemHelper.getSystem(context);
			PmModule mod = system.getPmModule(appName, appVersion, modName, null);
			agent = system.getExtServiceManager().getServiceAgent(mod);
			value = agent.getInlineSharedVariableInitialValue(varName);
		}

		return value;
	}
}
