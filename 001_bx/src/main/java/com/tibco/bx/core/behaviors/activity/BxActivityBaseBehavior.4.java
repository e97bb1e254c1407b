package com.tibco.bx.core.behaviors.activity;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxFaultHelper;
import com.tibco.bx.core.behaviors.BxNotifyAllChildDone;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.util.OSGIVersion;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.event.PmObjectEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.xml.PmxSerializer;
import com.tibco.tpcl.org.eclipse.emf.OSGiEnabledPackageRegistry;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;
import org.genxdm.Model;
import org.genxdm.ProcessingContext;
import org.osgi.framework.Bundle;

public abstract class BxActivityBaseBehavior implements PmBehavior<PmTask>, PmBpelMigrateAware,
		PmEventErrorHandler<PmTask> {

	protected BxLogger log;
	protected BxSystemImpl system;

	/**
	 * Designer version from which processes no longer suspend on error
	 */
	public static final OSGIVersion version1_6_0 = new OSGIVersion("1.6.0");

	/**
	 * A structure to hold the classloader and bundle referenced by
	 * setContextClassLoaderAndBundle and resetContextClassLoaderAndBundle
	 */
	public static class ClassLoaderAndBundle {
		private ClassLoader cl;
		private Bundle bundle;

		public ClassLoaderAndBundle(ClassLoader cl) {
			this.cl = cl;
		}

		public ClassLoader getClassLoader() {
			return cl;
		}

		public Bundle getBundle() {
			return bundle;
		}

		public void setBundle(Bundle bundle) {
			this.bundle = bundle;
		}
	}

	/**
	 * checks to see if an event should cause the work unit to suspend
	 * 
	 * @param context
	 *            session context
	 * @param control
	 *            the link or task concerned
	 * @param event
	 *            incoming model event
	 * @param ex
	 *            the exception thrown by the suspending work unit
	 * @param log
	 *            logger for the suspension message
	 * @return true if the event should cause a suspension, false otherwise.
	 */
	public static boolean suspendOnError(PmContext context, PmControl control, PmObjectEvent<PmWorkUnit> event,
			Throwable ex, BxLogger log) {

		// in-memory execution never suspends on errors
		if (PmExecMode.IN_MEMORY.equals(control.getId().getExecMode())) {
			return false;
		}
		if (null != BxAttributes.DESIGNER_VERSION.getValue(context, control.getProcess(context))) {
			OSGIVersion processVersion = new OSGIVersion(
					BxAttributes.DESIGNER_VERSION.getStringValue(context, control.getProcess(context)));
			if (processVersion.compareTo(version1_6_0) >= 0)
				return false;
		}

		String suspendOnErrorProperty = System.getProperty("com.tibco.bx.suspendOnError");
		if (!"yes".equals(suspendOnErrorProperty) || event.getEventCode() == 10) {
			return false;
		}

		short status = ((PmProcessInstance) control.getProcess(context)).getLifeCycleStatus(context);
		if (status == 410 || status == 600) {
			return false;
		}

		PmTask workingTask;

		if (control instanceof PmLink) {
			workingTask = ((PmLink) control).getFromTask(context);
		}
		else {
			workingTask = (PmTask) control;
		}

		if (ex instanceof BxException && isThrow(context, (BxException) ex, null)) {
			return false;
		}

		PmTask faultHandler = null;
		PmTask faultHandlerHost = workingTask instanceof BxFaultHandlerHost ? workingTask :
			getNearestParentInstanceof(context, workingTask, BxFaultHandlerHost.class);

		while(faultHandlerHost != null) {
			faultHandler = BxFaultHelper.getFaultHandler(context, faultHandlerHost, ex);
			if (faultHandler != null)// use first handler we find.
				break;
			faultHandlerHost = getNearestParentInstanceof(context, faultHandlerHost, BxFaultHandlerHost.class);
		}

		if (faultHandler == null) {
			String faultData = BxSystemHelper.extractFaultData(context, ex).toString();
			log.error(context, workingTask, BxMessageBundle.PROCESS_SUSPENDED_ON_ERROR, new Object[] { faultData }, null, ex);
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * prepares the exception object
	 * 
	 * @param context
	 *            session context
	 * @param workingTask
	 *            the exception thrower
	 * @param ex
	 *            exception
	 * @return the BX exception
	 */
	private BxException prepareException(PmContext context, PmTask workingTask, Exception ex) {
		BxException bex;

		if (ex instanceof BxException) {
			bex = (BxException) ex;
		}
		else {
			bex = new BxException(ex, workingTask, new QName(ex.getClass().getName()), null);
		}

		if (system.isBW()) {
			// record the process stack on the exception
			StringBuffer buf = new StringBuffer();
			if (bex.getProcessStack() == null) {
				buf.insert(0, workingTask.getName(context));
				buf.insert(0, "/");
				buf.insert(0, workingTask.getProcess(context).getName(context));
				bex.setProcessStack(buf.toString());
				buf = new StringBuffer();
				String parentStack = BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, workingTask.getProcess(context));
				if (parentStack != null) {
					buf.insert(0, bex.getProcessStack());
					buf.insert(0, "->");
					buf.insert(0, parentStack);
					bex.setProcessStack(buf.toString());
				}
			}
		}

		return bex;
	}

	/**
	 * Handles a state change.
	 * 
	 * @param <N>
	 *            the generic node type in any part of the data env represented
	 *            by context
	 * @param context
	 *            session context object
	 * @param workingTask
	 *            the work unit which is changing state
	 * @param nextState
	 *            the next state of the work unit
	 */
	public <N> void handleStateChange(PmContext context, PmTask workingTask, short nextState) {
		try {
			short currentState = workingTask.getState(context);
			boolean bDebug  = false;
			String logMsgHdr = "";
			if (log.isTraceEnabled()) {
				logMsgHdr = this.getClass().getSimpleName()
					+ ".handleStateChange("
					+ workingTask.getProcess(context).getName(context)
					+ ", "
					+ workingTask.getProcess(context).getId().getURI(context)
					+ ", "
					+ workingTask.getName(context)
					+ ", currentState="
					+ currentState
					+ ", nextState="
					+ nextState
					+ ")";
				bDebug = true;
			}

			// sets default new state
			short newstate = nextState;

			// flags for the actions to carry out after the state change
			boolean enterSuccessors = false;
			boolean skipSuccessors = false;
			boolean notifyParent = false;
			boolean rethrow = false;
			boolean completedScript = false;
			boolean cancelScript = false;

			switch (nextState) {
			case 3001: {

				// remember how many children we have entered
				changeCount(context, workingTask, true);
				if (!workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class) && combineSteps(context, workingTask)) {
					BxAttributes.setTrait(context, workingTask.getParent(context), 16384, true);
				}
				break;
			}

			case 4200: {
				enterSuccessors = true;
				newstate = 5001;
				break;
			}

			case 4201: {
				enterSuccessors = true;
				newstate = 5005;
				notifyParent = true;
				break;
			}

			case 4202: {
				enterSuccessors = false;
				if (BxAttributes.FAULTED.getBooleanValue(context, workingTask)) {
					newstate = 5005;
				}
				else {
					newstate = 5002;
					cancelScript = true;
				}
				notifyParent = true;
				break;
			}

			case 4203: {
				enterSuccessors = false;
				skipSuccessors = true;
				newstate = 5001;
				notifyParent = true;
				break;
			}

			case 4204: {
				enterSuccessors = false;
				rethrow = true;
				newstate = 5005;
				notifyParent = false;
				break;
			}

			case 5000:
			case 5100: {
				enterSuccessors = true;
				notifyParent = true;
				completedScript = true;
				break;
			}

			case 5002: {
				cancelScript = true;
				break;
			}

			case 5003: {
				enterSuccessors = true;
				notifyParent = true;
				completedScript = true;
				break;
			}

			case 5004: {
				enterSuccessors = false;
				break;
			}

			case 5005: {
				rethrow = true;
				break;
			}

			case 5006: {
				enterSuccessors = true;
				notifyParent = true;
				break;
			}

			default:
				break;
			}

			// check if completed script expression needs to be run
			if (completedScript) {
				executeTaskScript(context, workingTask, BxAttributes.COMPLETED_SCRIPT_EXPRESSION_ATTR);
				// check if any event handlers need rearming
				if (BxAttributes.TASKS_TO_REARM.isDefined(context, workingTask)
						|| BxAttributes.getTrait(context, workingTask.getPrototype(context).getProcess(context), 4)) {
					rearmEventHandlers(context, workingTask);
				}

				if (isAssertion(context, workingTask)) {
					Object assertion = doAssertion(context, workingTask);
					PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);

					if (dataEnv.isNode(assertion) != null) {
						Map<String, String> map = null;
						@SuppressWarnings("unchecked")
						ProcessingContext<N> pcx = (ProcessingContext<N>) dataEnv.getProcessingContext(assertion);
						if (pcx != null) {
							Model<N> model = pcx.getModel();
							@SuppressWarnings("unchecked")
							N rootNode = model.getParent((N) assertion);
							// stop at the first result marked as failed
							for (N result : model.getChildElements(rootNode)) {
								map = dataEnv.getAttributeMap(result);
								if (map != null && map.get("status") != null && map.get("status").equals("failed")) {
									break;
								}
							}
						}

						if (map != null && "failed".equals(map.get("status"))) {
							Object value = null;
							String varName = null;
							String providedInput = "";
							PmxSerializer<Object> ser = null;
							varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.getValue(context, workingTask);
							if (varName == null) {
								varName = (String) BxAttributes.INPUT_VARIABLE_NAME.getValue(context, workingTask);
							}
							if (varName != null) {
								TypedValue typedValue = BxVariableHelper.lookupValue(context, varName, workingTask);
								if (typedValue != null) {
									value = typedValue.getValue();
								}
								ser = dataEnv.getSerializer(value);
								providedInput = ser.serializeNode(value);
							}

							// collect the input from the variables of the parts
							BxPartSpec[] parts = (BxPartSpec[]) BxAttributes.FROM_PARTS.getValue(context, workingTask);
							if (parts != null && (parts.length > 0)) {
								String output = "";
								for (BxPartSpec part : parts) {
									String variableName = part.getVariableName();
									if (variableName != null) {
										TypedValue typedValue = BxVariableHelper.lookupValue(context, variableName, workingTask);
										if (typedValue != null) {
											value = typedValue.getValue();
										}
										ser = dataEnv.getSerializer(value);
										output = ser.serializeNode(value);
										providedInput = output.concat(providedInput);// Concatenating input variables from parts.
									}
								}
							}

							QName qName = new QName("AssertionException");
							Object faultData = String.format("Assertion error @ %s", workingTask.getName(context));
							BxException ex = new BxException(BxMessageBundle.ASSERTION_ERROR, new Object[] { workingTask.getName(context) }, null, workingTask, qName, faultData);
							PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
							String activityName = workingTask.getName(context);
							String processName = process.getName(context);
							String instanceId = process.getId().getURI(context);
							collectAssertionReport(instanceId, processName, activityName, "failed", ex.getMessage(), providedInput);

							if (!"true".equals(System.getProperty("engine.test.mode"))) {
								// if "engine.test.mode" system property defined,
								// then will not perform any extra steps here.
								if (isTestEnabled()) {
									BxAttributes.FAULT.define(context, workingTask, ex, true);
									workingTask.setState(context, BxState.State.FAULTED.getState());
									process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
								}
								else {
									PmModelEvent faultEvent = PmModelEventFactory.newEvent(117, workingTask, ex);
									PmWorkUnit target = workingTask.getParent(context);
									if (target != null) {
										target.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);
										process.scheduleLifeCycleAction(context, PmLifeCycle.Action.SUSPEND, null); // Handle the failed event and suspend process instance
										workingTask.setState(context, BxState.State.FAULTED.getState());
									}
									else {
										// if workunit doesn't have parent, then the fault should be received by process
										BxAttributes.FAULT.define(context, workingTask, ex, true);
										process.setState(context, (short) 4003);
										process.scheduleLifeCycleAction(context, PmLifeCycle.Action.SUSPEND, null);
									}
								}
								throw ex;
							}
						}
						else {
							PmProcessInstance process = (PmProcessInstance)workingTask.getProcess(context);
							String activityName = workingTask.getName(context);
							String processName = process.getName(context);
							String instanceId = process.getId().getURI(context);
							collectAssertionReport(instanceId, processName, activityName, "passed", "", "");
						}

					}
				}
			}

			// run the timeout or cancel script
			if (cancelScript && workingTask.getParent(context) != null && BxAttributes.getTrait(context, workingTask, 256)) {
				PmTask parent = workingTask.getParent(context);
				boolean timeout = BxAttributes.getTrait(context, parent, 512);

				if (bDebug) {
					log.debug(logMsgHdr + ": running " + (timeout ? "timeout" : "cancel") + " script");
				}
				if (timeout) {
					executeTaskScript(context, workingTask, BxAttributes.TIMEOUT_SCRIPT_EXPRESSION_ATTR);
				}
				else {
					executeTaskScript(context, workingTask, BxAttributes.CANCEL_SCRIPT_EXPRESSION_ATTR);
				}
			}

			// where the actual state change happens
			if (bDebug) {
				log.debug(logMsgHdr + ": setting new state of task to " + BxState.State.findName(newstate));
			}
			workingTask.setState(context, newstate);
			boolean stateTentativeSet = true;
			try {
				// enter or skip the successors
				if (enterSuccessors) {
					if (!BxAttributes.getTrait(context, workingTask, 4096)) {
						invokeEnterOnSuccessors(context, workingTask);
					}
				}
				else if (skipSuccessors) {
					skipSuccessors(context, workingTask);
				}

				if (enterSuccessors || rethrow) {
					doExit(context, workingTask, enterSuccessors);
				}
				stateTentativeSet = false;
			}
			finally {
				// restore the previous state if anything above failed
				if (stateTentativeSet) {
					if (bDebug) {
						log.debug(logMsgHdr + ": resetting state to " + BxState.State.findName(currentState));
					}
					workingTask.setState(context, currentState);
				}
			}

			// notify parent
			if (notifyParent) {
				PmTask parent = workingTask.getParent(context);
				if (parent != null && bDebug) {
					log.debug(logMsgHdr + ": notifying parent (" + parent.getName(context) + ", "
							+ parent.getProcess(context).getId().getURI(context) + ")");
				}
				if (parent != null && !parent.isBehaviorInstanceof(context, BxNotifyAllChildDone.class)) {
					if (BxAttributes.getTrait(context, workingTask, 8192)) {
						parent.scheduleModelEvent(context,
								PmModelEventFactory.newEvent(90, workingTask, "$bx_earlyExit"), PmPriority.HIGH);
					}
					// send ChildrenDone only once, when all regular children are done
					else if (!BxAttributes.getTrait(context, parent, 32768) && areAllRegularChildrenDone(context, parent)) {
						if (combineSteps(context, workingTask) && !workingTask.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
							BxAttributes.setTrait(context, parent, 32768, true);
							parent.invokeModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, "ChildrenDone"));
						}
						else {
							parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, "ChildrenDone"),
									PmPriority.HIGH);
						}
					}
				}
				else if (parent != null) {
					parent.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null), PmPriority.HIGH);
				}
				else if (BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass()) && !rethrow) {
					if (workingTask.getState(context) == 5002) {
						((PmProcessInstance) workingTask.getProcess(context)).scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
					}
					else {
						((PmProcessInstance) workingTask.getProcess(context)).scheduleLifeCycleAction(context, PmLifeCycle.Action.COMPLETE, null);
					}
				}
			}
		}
		finally {
			// end the root activity span once the task reaches a final state
			if (isFinalState(nextState) && BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, workingTask)
					&& BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask) != null) {
				if (((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan() != null) {
					((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, workingTask)).getSpan().end();
				}
				BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, workingTask, null);
			}
		}
	}

	/**
	 * Determines if combine steps is set either on the task or its prototype
	 * parent
	 * 
	 * @param context
	 *            session context object
	 * @param workingTask
	 *            the activity to check for combine steps
	 * @return true if combine steps is set
	 */
	protected Boolean combineSteps(PmContext context, PmTask workingTask) {
		Boolean result = (Boolean) BxAttributes.COMBINE_STEPS.getValue(context, workingTask);

		if (result == null) {
			// check if parent has combineSteps defined. If so, assume all
			// children combine steps
			PmTask parent = workingTask.getPrototype(context).getParent(context);
			if (parent != null) {
				result = BxAttributes.COMBINE_STEPS.getBooleanValue(context, parent);
			}
		}
		return (result == null) ? false : result;
	}

	/**
	 * This method sets the context classloader and thread local bundle if
	 * possible.
	 * 
	 * @param context
	 *            session context object
	 * @param wu
	 *            the work unit that we want to set context classloader for
	 * @param setAppName
	 *            true to set thread local for the APP_NAME attribute
	 * @return an instance of ClassLoaderAndBundle containing the cl and bundle
	 *         to reset when done
	 * @see #resetContextClassLoaderAndBundle
	 */
	public static ClassLoaderAndBundle setContextClassLoaderAndBundle(PmContext context, PmWorkUnit wu, boolean setAppName) {
		if (setAppName) {
			String appName = BxAttributes.APP_NAME.getStringValue(context, wu.getModule(context));
			BxSystemImpl.setAppName(appName);
		}

		ClassLoaderAndBundle clb = new ClassLoaderAndBundle(Thread.currentThread().getContextClassLoader());

		// set proper classloader and bundle
		BxSystemImpl system = BxSystemHelper.getSystem(context);
		PmModule module = wu.getPrototype(context).getModule(context);
		ClassLoader cl = system.getClassLoader(module);
		if (null != cl) {
			if (system.getLog().isTraceEnabled()) {
				system.getLog().debug("Setting context classloader " + cl.toString());
			}

			Thread.currentThread().setContextClassLoader(cl);
		}

		Bundle bundle = system.getBundle(module);
		if (null != bundle) {
			if (system.getLog().isTraceEnabled()) {
				system.getLog().debug(
						"Setting thread local bundle with id " + bundle.getBundleId() + ", symbolic name: " + bundle.getSymbolicName() + ", location: "
								+ bundle.getLocation());
			}

			clb.setBundle((Bundle) OSGiEnabledPackageRegistry.setThreadLocalBundle(bundle));
		}

		// hand the subject of this process to the event listeners when the
		// process differs from the current one
		PmProcess process = wu.getProcess(context);
		String uri = process.getId().getURI(context);
		if (system.getProcessId() == null || !system.getProcessId().equals(uri)) {
			Subject subject = system.getSubject(process);
			List<BxEventListener> listeners = system.getEventListeners();
			for (BxEventListener listener : listeners) {
				listener.setSubject(subject);
			}
		}
		system.setProcessIdAndProcessTrait(uri, process);

		String bx3581 = System.getProperty("com.tibco.bx.testBX-3581");
		if (!system.isBW() && "yes".equalsIgnoreCase(bx3581)) {
			system.setRequestContextComponent(process);
		}

		return clb;
	}

	/**
	 * This method resets the context classloader and thread local bundle.
	 * 
	 * @param context
	 *            session context object
	 * @param clb
	 *            ClassLoaderAndBundle struct containing the classloader and
	 *            bundle to reset
	 * @param resetAppName
	 *            true if resetting thread local for the app name
	 * @see #setContextClassLoaderAndBundle
	 */
	public static void resetContextClassLoaderAndBundle(PmContext context, ClassLoaderAndBundle clb, boolean resetAppName) {
		if (resetAppName) {
			BxSystemImpl.setAppName(null);
		}

		// a null classloader is restored as well
		if (null != clb.getClassLoader() && BxSystemHelper.getSystem(context).getLog().isTraceEnabled()) {
			BxSystemHelper.getSystem(context).getLog().debug("Setting context classloader " + clb.getClassLoader().toString());
		}

		Thread.currentThread().setContextClassLoader(clb.getClassLoader());

		if (null != clb.getBundle() && BxSystemHelper.getSystem(context).getLog().isTraceEnabled()) {
			BxSystemHelper.getSystem(context).getLog().debug(
					"Setting thread local bundle with id " + clb.getBundle().getBundleId() + ", symbolic name: " + clb.getBundle().getSymbolicName()
							+ ", location: " + clb.getBundle().getLocation());
		}

		// a null bundle is restored as well
		OSGiEnabledPackageRegistry.setThreadLocalBundle(clb.getBundle());
	}

	/**
	 * determines if a work unit is complete
	 * 
	 * @param context
	 *            the session context object
	 * @param workingTask
	 *            the work unit to be tested for completeness
	 * @return true if a work unit has reached a final state
	 */
	@Override
	public boolean isFinished(PmContext context, PmTask workingTask) {
		short state = workingTask.getState(context);
		return isFinalState(state);
	}

	/**
	 * returns the boolean describing if this state is considered still active.
	 * 
	 * @param childState
	 *            the state to test
	 * @return true if child is active, false otherwise
	 */
	protected boolean isChildActive(short childState) {
		return ((childState == 1004) || (childState == 3001) || (childState == 4202)
				|| (childState == 4201) || (childState == 4200) || (childState == 4100)
				|| (childState == 4002) || (childState == 4101) || (childState == 3100) || (childState == 3108));
	}

	/**
	 * returns the boolean describing if this state is considered done.
	 * 
	 * @param childState
	 *            the state to check
	 * @return true if the work unit is done.
	 */
	protected boolean isChildDone(short childState) {
		// done if final state or one of the two waiting states
		return isFinalState(childState) || (childState == 3100) || (childState == 5003);
	}

}
