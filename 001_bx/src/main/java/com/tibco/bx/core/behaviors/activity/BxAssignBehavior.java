/*
 * Runs an assign activity: doEval either finishes global-signal mapping and returns at once, or
 * runs an optional REST-response script and then the task's copy specs through doAssignments. Both
 * share one variable scope, so temporary variables added by the script are visible to the specs
 * and pending scope updates are applied after the loop. With more than one spec outside in-memory
 * mode, attribute changes are tracked and dropped if any spec throws. Each spec either sets its
 * target variable or parts to null when flagged as a literal, or evaluates its assign expression,
 * exposing the enclosing for-each iterator when the task is marked as coming from a for-each.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxFaultHandler;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.ForEachIterator;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxRestResponseImpl;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.helpers.PmAttributeHelper;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;
import com.tibco.pvm.dataexch.xml.PmxDataEnv;
import com.tibco.pvm.dataexch.xml.PmxSerializer;

import javax.xml.namespace.QName;

public class BxAssignBehavior
extends BxActivityBaseBehavior {
	@Override
	public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
		short nextState = 5000;

		// This is for On Global Signal activity
		if (BxAttributes.USE_GLOBAL_SIGNAL_MAPPING.getBooleanValue(context, workingTask)) {
			BxOnGlobalSignalBehavior.finishProcessSignalData(context, workingTask);
			nextState = 5000;
			return nextState;
		} 
	
		//for auto REST operations
		BxVariableAccessor scope = BxExpressionHelper.addCacsToScope(context, workingTask);
		// Present only for auto REST operations; it runs before the copy specs so the
		// REST_RESPONSE temp variable it adds is in the scope they use.
		Expression<?,?,?> scriptExpr = (Expression<?,?,?>)BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR.getValue(context, workingTask);
		if (scriptExpr != null) {
			if(log.isDebugEnabled()) {
				log.debug("Executing script: " + BxAttributes.REST_RESPONSE_SCRIPT_EXPRESSION_ATTR + ", for " + workingTask.getName(context));
			}
			
			//get to the exception response which contains the response body and status code
			PmTask catchTask = getNearestParentInstanceof(context, workingTask, BxFaultHandler.class);
			PmTask scopeTask = getNearestParentInstanceof(context, catchTask, BxFaultHandlerHost.class);
			BxException fault = (BxException)BxAttributes.FAULT.getValue(context, scopeTask);
			String jsonString = (String) fault.getFaultData();
			BxRestResponseImpl restResp = new BxRestResponseImpl();
			// The fault's QName local part carries the status code, e.g. local part "404" gives
			// status 404; a non-numeric local part throws NumberFormatException.
			int status = Integer.parseInt(fault.getQName().getLocalPart());
			restResp.setStatus(status);
			restResp.setData(jsonString);
			//create the synthetic variable
			scope.addTempVariable("REST_RESPONSE", JavaDataTypes.SERIALIZABLE, restResp);
			
			//finally eval the script
			BxExpressionHelper.evalAsSubject(context, workingTask, scriptExpr, scope);
		}
		
		BxAssignmentSpec[] specs = (BxAssignmentSpec[])BxAttributes.COPY.getValue(context, workingTask);
		if(null != specs) {
			// A single spec, or in-memory execution, runs without attribute tracking; otherwise
			// changes are tracked so a failure can undo what earlier specs wrote.
			if(specs.length == 1 || PmExecMode.IN_MEMORY.equals(workingTask.getId().getExecMode())) {
				doAssignments(context, workingTask, specs, scope);
				scope.applyUpdates();
			} else {
				PmAttributeHelper attrHelper = context.getRtHelpers(workingTask.getId().getExecMode()).getAttributeHelper();
				attrHelper.startTracking(context);
				try {
					doAssignments(context, workingTask, specs, scope);
					scope.applyUpdates();
					// stop tracking and keep the changes
					attrHelper.stopTracking(context, false);
				} catch(Exception ex) {
					if(log.isDebugEnabled()) {
						log.debug(context, workingTask, "assignment failed", ex);
					}
					// Passing true is the counterpart of the keep-changes call above, so the
					// tracked attribute changes are dropped before the exception propagates.
					attrHelper.stopTracking(context, true);
					// Runtime exceptions are rethrown unchanged; checked ones are wrapped in a
					// BxException whose fault name is the exception's class name.
					if(ex instanceof RuntimeException) {
						throw (RuntimeException)ex;
					}
					throw new BxException(ex, workingTask, new QName(ex.getClass().getName()), null);
				}
			}
		}
		
		return nextState;
	}
	
	private void doAssignments(PmContext context, PmTask workingTask, 
			BxAssignmentSpec[] specs, BxVariableAccessor scope) {
		PmxDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);
		for(BxAssignmentSpec spec : specs) {
			// Reset before each spec so every evaluation starts from an empty return variable.
			scope.clearReturnVar();
			String toLiteral = spec.getToLliteralValue();
			
			// A "yes" flag in any letter case means the spec sets its target to null instead of
			// evaluating an expression.
			if("yes".equalsIgnoreCase(toLiteral)) {	// literal values
				String variableName = spec.getToVariableName();
				if(variableName == null) {
					if(log.isDebugEnabled()) {
						log.debug(context, workingTask, "*** Assignment ignored: variable name is null", null);
					}
					continue;
				}
				// The part list is comma-separated; e.g. ",a" on variable "v" splits to "" and
				// "a", so both "v" and "v.a" are set to null, while a missing target is only
				// logged.
				String partNamesStr = spec.getToPart();
				String[] partNames = null;
				if(partNamesStr != null && !partNamesStr.isEmpty()) {
					partNames = partNamesStr.split(",");
				}
				// With no parts, the whole variable is set to null if it exists; otherwise the
				// spec is skipped with a debug message.
				if(partNames == null || partNames.length == 0) {
					if(BxVariableHelper.variableExists(context, variableName, workingTask)) {
						BxVariableHelper.update(context, variableName, null, workingTask);
						if(log.isDebugEnabled()) {
							log.debug(context, workingTask, "*** Assignment executed: '" + variableName + "' is set to null", null);
						}
					} else {
						if(log.isDebugEnabled()) {
							log.debug(context, workingTask, "*** Assignment ignored: '" + variableName + "' is not found", null);
						}
					}
				} else {
					String variableNameWithPart = null;
					for (String partName : partNames) {
						variableNameWithPart = (partName.isEmpty() ? variableName : variableName + '.' + partName);
						if(BxVariableHelper.variableExists(context, variableNameWithPart, workingTask)) {
							BxVariableHelper.update(context, variableNameWithPart, null, workingTask);
							if(log.isDebugEnabled()) {
								log.debug(context, workingTask, "*** Assignment executed: '" + variableNameWithPart + "' is set to null", null);
							}
						} else {
							if(log.isDebugEnabled()) {
								log.debug(context, workingTask, "*** Assignment ignored: '" + variableNameWithPart + "' is not found", null);
							}
						}
					}
				}
			} else {
				boolean isForEach = BxAttributes.FROM_FOR_EACH.getBooleanValue(context, workingTask);
				PmTask parent;
				if(isForEach) {
					ForEachIterator iterator = null;
					// On first use the iterator is copied from the nearest for-each ancestor onto
					// this task; later evaluations read it from the task directly.
					if (!BxAttributes.ITEM_ITERABLE.isDefined(context, workingTask)) {
						parent = workingTask.getParent(context);
						while(parent != null && !parent.isBehaviorInstanceof(context, BxForEachBehavior.class)) {
							parent = parent.getParent(context);
						}
						iterator = (ForEachIterator)BxAttributes.ITEM_ITERABLE.getValue(context, parent);
						BxAttributes.ITEM_ITERABLE.define(context, workingTask, iterator);
					} else {
						iterator = (ForEachIterator)BxAttributes.ITEM_ITERABLE.getValue(context, workingTask);
					}
					if (iterator != null) {
						// Exposes the iterator's getItr() value to the assign expression as the
						// temp variable ForEachIterator.
						scope.addTempVariable("ForEachIterator", JavaDataTypes.SERIALIZABLE, iterator.getItr());
					}
				}
				PmxBpelAssignExpr assignExpr = spec.getEvaluator();
				
				// The returned value is used only for the debug logging below.
				Object result = BxExpressionHelper.evalAsSubject(context, workingTask, (Expression) assignExpr, scope);
				if(log.isDebugEnabled()) {
					// Serialization failures are caught so that debug logging cannot make the
					// assignment fail.
					try {
						Object value = null;
						PmxSerializer ser = dataEnv.getSerializer(result);
						if(ser != null) {
							value = ser.serialize(null, result);
						} else {
							value = result;
						}
						log.debug(context, workingTask, "*** Assignment evaluated: '" + assignExpr.getExprRepresentation() + "' = " + value + " ***", null);
					} catch(Throwable ex) {
						log.debug(context, workingTask, "*** Assignment evaluated: '" + assignExpr.getExprRepresentation() + "', but had serialization error = " + ex.getMessage() + " ***", null);
					}
				}
			}
		}
	}	
}
