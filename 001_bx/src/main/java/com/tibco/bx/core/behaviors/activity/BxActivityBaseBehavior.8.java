package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.TelemetryHelper;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpanContext;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.BxException;
import com.tibco.expr.core.Expression;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.SpanContext;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.context.Context;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Base behavior class for activitys.
 * 
 * 
 */
public abstract class BxActivityBaseBehavior implements PmBehavior<PmTask>,
		PmBpelMigrateAware, PmEventErrorHandler<PmTask> {

	protected BxLogger log;

	protected BxSystemImpl system;

	private static String appnodeName=System.getProperty("bw.appnode");

	
	private void doAfterCallback(PmContext context, PmTask workingTask) {
		if (!BxProcessHelpers.isExitingWithoutCompleting(context,
				(PmProcessInstance) workingTask.getProcess(context))) {
			this.system.getAuditHelper().auditTaskEvent(workingTask,
					BxAuditHelper.TaskEventType.AFTER, null, null, null);
		}
		BxVariableHelper.removeUnusedVariables(context, workingTask);
	}

	protected void setPriorStep(PmContext context,
			PmMultiInstanceTask workingTask) {
		if (this.system.trackPriorStep()) {
			if (workingTask.hasChildTasks(context)) {
				List<PmTask> children = workingTask.getChildTasks(context, null);
				final PmTask child = (PmTask) children.get(children.size() - 1);
				String priorStep = getChildsPriorStep(context, child);
				if (priorStep != null) {
					final PmTask parentTask = (PmTask) workingTask
							.getMaster(context);
					BxAttributes.PRIOR_STEP_OUT.define(context, parentTask,
							priorStep, true);
				}
			}
		}
	}

	protected void rearmEventHandlers(PmContext context, PmTask workingTask) {
		PmModelEvent rearmEvent = PmModelEventFactory.newEvent((short) 124,
				workingTask, null);
		Object value = BxAttributes.TASKS_TO_REARM.getValue(context,
				workingTask);
		if (value != null) {
			String[] eventHandlers;
			if (value instanceof Object[]) {
				eventHandlers = new String[((Object[]) value).length];
				for (int i = 0; i < eventHandlers.length; i++) {
					eventHandlers[i] = ((Object[]) value)[i].toString();
				}
			} else {
				eventHandlers = (String[]) value;
			}
			for (String eventHandlerId : eventHandlers) {
				PmTask eventHandlerDef = (PmTask) context.getObjectFinder()
						.findObject(eventHandlerId);
				if (eventHandlerDef != null) {
					workingTask.getProcess(context).getRootTask(context);
					PmTask eventHandler = (PmTask) workingTask
							.findRelativeToThis(context, eventHandlerDef);
					if (eventHandler != null) {
						eventHandler.invokeModelEvent(context, rearmEvent);
					}
				}
			}
		}

		Set<String> listeners = (Set) BxAttributes.MONITORED_UPDATES.getValue(
				context, workingTask.getProcess(context));

		if ((listeners != null) && (!listeners.isEmpty())) {
			for (String listener : listeners) {
				PmTask listenerTask = (PmTask) context.getObjectFinder()
						.findObject(listener);

				if (listenerTask != null) {
					listenerTask.invokeModelEvent(context, rearmEvent);
				}
			}
			BxAttributes.MONITORED_UPDATES.setValue(context,
					workingTask.getProcess(context), null);
		}
	}

	public static PmProcessInstance getTopInlineProcess(PmContext context,
			PmWorkUnit workingTask) {
		if (workingTask != null) {
			PmProcessInstance process = (PmProcessInstance) workingTask
					.getProcess(context);
			if (process.isInline(context)) {
				return getTopInlineProcess(context,
						process.getParentProcess(context));
			}
			return process;
		}
		return null;
	}

	public static Stack<PmProcessInstance> getInlineParents(PmContext context,
			PmWorkUnit workingTask) {
		Stack<PmProcessInstance> result = new Stack();
		PmProcessInstance process = (PmProcessInstance) workingTask
				.getProcess(context);
		result.push(process);
		for (PmProcessInstance parent = process.getParentProcess(context); (process
				.isInline(context)) && (parent != null); parent = parent
				.getParentProcess(context)) {
			result.push(parent);
			process = parent;
		}
		return result;
	}

	protected void pauseMainFlow(PmContext context, PmTask workingTask) {
		if (BxAttributes.PAUSE_MAIN_FLOW.getBooleanValue(context, workingTask)) {
			PmProcessInstance process = (PmProcessInstance) workingTask
					.getProcess(context);
			PmTask rootTask = process.getRootTask(context);
			PmTask mainFlow = (PmTask) rootTask.getChildTasks(context,
					(short) 1).get(0);

			int pauseCount = ((Integer) BxAttributes.PAUSE_COUNT.getValue(
					context, process)).intValue();
			pauseCount++;
			process.setAttributeValue(context,
					BxAttributes.PAUSE_COUNT.getName(), pauseCount);
			if (pauseCount == 1) {
				process.pause(context, mainFlow);
				if (this.log.isDebugEnabled()) {
					this.log.debug(context, workingTask,
							"starting process pause", null);
				}
				this.system
						.getAuditHelper()
						.doProcessStateChangeCallback(
								process,
								process.getLifeCycleStatus(context),
								null,
								Boolean.valueOf(true),
								Boolean.valueOf(false),
								Boolean.valueOf(false));
			}
		}
	}

	protected void unpauseMainFlow(PmContext context, PmTask workingTask) {
		if (BxAttributes.PAUSE_MAIN_FLOW.getBooleanValue(context, workingTask)) {
			PmProcessInstance process = (PmProcessInstance) workingTask
					.getProcess(context);
			int pauseCount = ((Integer) BxAttributes.PAUSE_COUNT.getValue(
					context, process)).intValue();
			if (pauseCount > 0) {
				pauseCount--;
				process.setAttributeValue(context,
						BxAttributes.PAUSE_COUNT.getName(), pauseCount);
				if (pauseCount == 0) {
					process.unpause(context);
					if (this.log.isDebugEnabled()) {
						this.log.debug(context, workingTask,
								"ending process pause", null);
					}
					this.system
							.getAuditHelper()
							.doProcessStateChangeCallback(
									process,
									process.getLifeCycleStatus(context),
									null,
									Boolean.valueOf(false),
									Boolean.valueOf(true),
									Boolean.valueOf(false));
				}
			}
		}
	}

	protected void setTimer(PmContext context, PmTask workingTask,
			BxAttributes timerIdAttr, BxAttributes timeoutExprAttr,
			Object eventData) {
		Expression<?, ?, ?> scriptExpr = (Expression) timeoutExprAttr.getValue(
				context, workingTask);
		if (scriptExpr != null) {
			Number exprResult = (Number) BxExpressionHelper.evaluate(context,
					workingTask, scriptExpr);
			setTimer(context, workingTask, timerIdAttr, exprResult, eventData);
		}
	}

	protected void setTimer(PmContext context, PmTask workingTask,
			BxAttributes timerIdAttr, Number waitTime, Object eventData) {
		if ((waitTime != null) && (waitTime.longValue() > 0L)) {
			PmTimedActionService timer = (PmTimedActionService) context
					.getSession().getServiceCatalog()
					.getService("Timed Action");
			long dueTime = System.currentTimeMillis() + waitTime.longValue();
			Date dueDate = new Date(dueTime);
			PmTimerSpec timerSpec = PmTimerSpecs.newDeadlineTimerSpec(dueDate);
			PmActionSpec actionSpec = PmActionSpecs
					.newNotifyActionSpec(workingTask, (short) 20, eventData);
			String timerId = timer.scheduleAction(context, actionSpec,
					timerSpec);
			timerIdAttr.setValue(context, workingTask, timerId);
		}
	}

	protected void cancelTimer(PmContext context, PmTask workingTask,
			BxAttributes timerIdAttr) {
		String timerId = (String) timerIdAttr.getValue(context, workingTask);
		if (timerId != null) {
			PmTimedActionService timer = (PmTimedActionService) context
					.getSession().getServiceCatalog()
					.getService("Timed Action");
			timer.cancelAction(context, timerId);
		}
	}

	protected void cancelAllMIInstances(PmContext context, PmTask workingTask) {
		String logMsgHdr = "";
		boolean bDebug = false;
		if (this.log.isTraceEnabled()) {
			logMsgHdr = getClass().getSimpleName()
					+ ".cancelAllMIInstances ("
					+ workingTask.getProcess(context).getId().getURI(context)
					+ ", " + workingTask.getId().getURI(context) + ", "
					+ workingTask.getName(context) + ")";
			this.log.debug("==> " + logMsgHdr);
			bDebug = true;
		}
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
		PmModelEvent cancelEvent = PmModelEventFactory.newEvent((short) 10,
				workingTask, Boolean.valueOf(false));
		int count = miWorkingTask.getNumInstancesCreated(context);
		for (int i = 0; i < count; i++) {
			PmMultiInstanceTask instanceTask = miWorkingTask.getInstance(
					context, i);
			PmTask childTask = (PmTask) instanceTask.getInstanceChildTasks(
					context, null).get(0);
			short childState = childTask.getState(context);
			short newState = -1;
			if (bDebug) {
				this.log.debug(logMsgHdr
						+ ":"
						+ i
						+ ": "
						+ childTask.getProcess(context).getId()
								.getURI(context) + ", "
						+ childTask.getId().getURI(context) + ", "
						+ childTask.getName(context) + ", "
						+ BxState.State.findName(childState));
			}
			if (isCancelable(childState)) {
				childTask.invokeModelEvent(context, cancelEvent);
				if (isFinalState(childTask.getState(context))) {
					newState = 5002;
				} else {
					newState = 4100;
				}
			} else if ((isFinalState(childState)) || (childState == -1)) {
				newState = 5002;
			}
			if ((newState != -1)
					&& (!isFinalState(instanceTask.getInstanceState(context)))) {
				if (bDebug) {
					this.log.debug(logMsgHdr + ": new state = "
							+ BxState.State.findName(newState));
				}
				instanceTask.setInstanceState(context, newState);
			}
		}
		if (bDebug) {
			this.log.debug("<== " + logMsgHdr);
		}
	}
	
	
	private String getJobId(PmContext context, PmProcessInstance process) {
		if (process.isInline(context)) {
			PmProcessInstance topProcess = getTopInlineProcess(context, process);
			return topProcess.getId().getURI(context);
		} else {
			return process.getId().getURI(context);
		}
	}

	protected void createRootAndChildSpan(PmContext context, PmTask workingTask) {
		Span rootSpan =null;
		if(BxAttributes.ROOT_SPAN.isDefined(context, workingTask.getProcess(context))){
			

			if(BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context)) != null)
				rootSpan = ((SerializableSpan)BxAttributes.ROOT_SPAN.getValue(context, workingTask.getProcess(context))).getSpan();

			if(rootSpan==null){
			SpanBuilder spanBuilder;
			String appName = BxAttributes.APP_NAME.getStringValue(context,workingTask.getProcess(context).getModule(context));
			String appVersion = BxAttributes.APP_VERSION.getStringValue(context,workingTask.getProcess(context).getModule(context));
			Tracer tracer = TelemetryHelper.getTracingService().getTracer(appName + ":"+ appVersion);
			spanBuilder = tracer.spanBuilder(workingTask.getProcess(context).getName(context));
			spanBuilder.setNoParent();
			spanBuilder.setAttribute("AppnodeName", appnodeName);
			spanBuilder.setAttribute("DeploymentUnitName", appName);
			spanBuilder.setAttribute("DeploymentUnitVersion", appVersion);
			spanBuilder.setAttribute("ProcessName", workingTask.getProcess(context).getName(context));
			spanBuilder.setAttribute("SpanInitiator", workingTask.getName(context));

	
			if (BxAttributes.PARENT_SPAN_CONTEXT.isDefined(context,workingTask.getProcess(context)) && (BxAttributes.PARENT_SPAN_CONTEXT.getValue(context,workingTask.getProcess(context)) != null)){
				SpanContext parentSpanContext =((SerializableSpanContext)BxAttributes.PARENT_SPAN_CONTEXT.getValue(context,workingTask.getProcess(context))).getSpanContext();
				Map<String, String> otlpTags =((SerializableSpanContext)BxAttributes.PARENT_SPAN_CONTEXT.getValue(context,workingTask.getProcess(context))).getOtlpTags();
				if (parentSpanContext != null) {
					if (((PmProcessInstance)workingTask.getProcess(context)).isInline(context)) 
						spanBuilder.setParent(Context.root().with(Span.wrap(parentSpanContext)));
					else 
						spanBuilder.setParent(Context.root().with(Span.wrap(parentSpanContext)));
				} 
				if (otlpTags!=null) {
					for(String key : otlpTags.keySet()) {
						spanBuilder.setAttribute(key, otlpTags.get(key));
					}
				}	
			}
			rootSpan = spanBuilder.startSpan();
			BxAttributes.ROOT_SPAN.setValue(context, workingTask.getProcess(context), new SerializableSpan(rootSpan));
			if(BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, workingTask)) {
				spanBuilder = tracer.spanBuilder(workingTask.getProcess(context).getName(context));
				spanBuilder.setParent(Context.root().with(rootSpan));
				spanBuilder.setAttribute("ActivityName", workingTask.getName(context));
				spanBuilder.setAttribute("ActivityID", workingTask.getId().getURI(context));
				spanBuilder.setAttribute("JobId", getJobId(context, (PmProcessInstance)workingTask.getProcess(context)));
				spanBuilder.setAttribute("ProcessInstanceId", workingTask.getProcess(context).getId().getURI(context));
				if(BxAttributes.TAG_NAMES.isDefined(context, workingTask)) {
					addCustomTags(context,spanBuilder,workingTask);
				}
				// activity span chained under the root span
				BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, workingTask, new SerializableSpan(spanBuilder.startSpan()));
			}
			}
		}
	}
	public short mockActivityOutput(PmContext context, PmTask workingTask) {
		PmProcessDefinition processDef = (PmProcessDefinition) workingTask
				.getPrototype(context).getProcess(context);
		String key = processDef.getId().getURI(context)
				+ ':'
				+ BxAttributes.EMF_ID
						.getValue(context, workingTask);
		Object value = this.system.getTestManager().getMockOutputData(key);
		String varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.getValue(
				context, workingTask);
		if (varName == null) {
			updateMessagePartContent(context, workingTask,
					BxAttributes.FROM_PARTS,
					BxMessageBundle.MISSING_INVOKE_OUT_VARIABLE_AND_FROM_PARTS);
		} else {
			BxVariableHelper.update(context, varName, value, workingTask);
		}
		logState(context, workingTask, "****Eval-MockAvctivity****", "<-- ");
		this.system.getTestManager().removeFromMockActivityMap(key);
		return 5000;
	}

	public short mockActivityException(PmContext context, PmTask workingTask) {
		PmProcessDefinition processDef = (PmProcessDefinition) workingTask
				.getPrototype(context).getProcess(context);
		String key = processDef.getId().getURI(context)
				+ ':'
				+ BxAttributes.EMF_ID
						.getValue(context, workingTask);
		Object value = this.system.getTestManager().getMockExceptionData(key);
		if (value != null) {
			this.system.getTestManager().removeFromMockExceptionMap(key);
			throw new BxException(this.system.getTestManager().getMockThrow(
					key), workingTask, this.system.getTestManager()
					.getFaultName(key), value);
		}
		return 5005;
	}

	private void addCustomTags(PmContext context, SpanBuilder spanBuilder, PmTask workingTask) {
		String[] tagNames = (String[])BxAttributes.TAG_NAMES.getValue(context, workingTask);
		Expression[] evaluators = (Expression[])BxAttributes.TAG_EXPRESSIONS.getValue(context, workingTask);
		for (int i = 0; i < tagNames.length; i++) {
			String value = BxExpressionHelper.evaluateAsString(context,workingTask, evaluators[i]);
			spanBuilder.setAttribute(tagNames[i], value);
		}
	}
	
	private void updateMessagePartContent(PmContext context,
			PmTask workingTask, BxAttributes attrPart,
			BundleMessage bundleMessageName) {
		BxPartSpec[] parts = (BxPartSpec[]) attrPart.getValue(context,
				workingTask);
		if (parts == null) {
			throw new BxException(bundleMessageName,
					new Object[] { workingTask.getName(context) }, null,
					workingTask, null, null);
		}
		BxPartSpec[] specs = parts;
		int length = parts.length;
		for (int i = 0; i < length; i++) {
			BxPartSpec part = specs[i];
			Object outputValue = this.system.getTestManager()
					.getMessagePartContent(part.getVariableName());
			if (outputValue != null) {
				BxVariableHelper.update(context, part.getVariableName(),
						outputValue, workingTask);
			} else {
				this.log.debug("****No Mock Output Provided****");
			}
		}
	}

	
}
