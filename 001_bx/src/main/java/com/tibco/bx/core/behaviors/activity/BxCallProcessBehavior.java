/*
 * Runs a call-process activity: it resolves a target process definition from the task's
 * attributes, creates a sub-process for it, copies the caller's state onto that sub-process and
 * schedules it to start. The target comes from a module reference, a dynamic name expression or a
 * by-name search, first within the caller's application and then across the whole system. An
 * inline call creates a sub-process tied to the parent; a spawned call creates an independent
 * instance. Identity and platform attributes, priority, tracing context, input data and a
 * parent-process stack are copied onto it before it starts. When the sub-process reports back,
 * doExternal reads the event payload, or, when the payload is null, finds the sub-process through
 * the identifier stored in SUB_PROCESS_NAME; doCancel uses the same stored identifier to cancel
 * it.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpanContext;
import com.tibco.bx.api.BxModule;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.debug.BxDebugger;
import com.tibco.bx.api.monitor.BxProcessInfo;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.NCNameUtils;
import com.tibco.expr.core.Expression;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.exceptions.PmLifeCycleException;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.attr.PmAttrFilter;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.filters.PmFilterAttrsByNameList;
import com.tibco.pvm.bpel.util.PmBpelUtilServiceManager;

import io.opentelemetry.api.trace.Span;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BxCallProcessBehavior extends BxActivityBaseBehavior {
	/**
	 * Written to only in the failure path of createSubProcess, and only when the failure-check
	 * system property equals "true" (case ignored).
	 */
	public static Logger logger = LoggerFactory.getLogger("check_for_subject_failure");
	/**
	 * Parent-process attribute names copied to the sub-process when the system supplies no
	 * platform attributes, so the three platform identifiers are inherited from the parent as
	 * well.
	 */
	private final static PmFilterAttrsByNameList attrFilter = new PmFilterAttrsByNameList(Arrays.asList(
			new String[] { BxAttributes.SUBJECT.getName(), BxAttributes.PLATFORM_CORRELATION_ID.getName(),
					BxAttributes.PLATFORM_CONTEXT_ID.getName(), BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName(),
					BxAttributes.ORIGINATOR.getName(), BxAttributes.ORIGINATOR_NAME.getName(), BxAttributes.ORGANIZATION_IDS.getName() }));

	/**
	 * Used when the system supplies the platform identifiers itself, so only subject, originator,
	 * originator name and organization ids are taken from the parent.
	 */
	private final static PmFilterAttrsByNameList attrNoPlatformFilter = new PmFilterAttrsByNameList(
			Arrays.asList(new String[] { BxAttributes.SUBJECT.getName(), BxAttributes.ORIGINATOR.getName(),
					BxAttributes.ORIGINATOR_NAME.getName(), BxAttributes.ORGANIZATION_IDS.getName() }));

	/**
	 * A PRIORITY value equal to this string skips parsing, and the sub-process takes the parent's
	 * priority.
	 */
	public static final String inline = "inline";

	/**
	 * A module reference equal to this marker resolves no module, so findProcessDefinition
	 * searches for the process by name across applications.
	 */
	private static final String iProcess = "__iProcess__";

	public BxCallProcessBehavior() {
	}

	@Override
	protected void evaluateInputBindings(final PmContext context, final PmTask workingTask) {
		// The activity's input bindings are evaluated against the variable named by
		// INPUT_VARIABLE_NAME, which setInputValues later copies into the sub-process.
		BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask, BxAttributes.INPUT_VARIABLE_NAME, null,
				null);

	}

	@Override
	protected short doEval(final PmContext context, final PmTask workingTask, final PmModelEvent event)
			throws IllegalStateException {
		// All evaluation work is done by createSubProcess, and its status code is what the engine
		// receives.
		return createSubProcess(context, workingTask);
	}


	/**
	 * Resolves priority in order: a literal integer string, then the value of a variable of that
	 * name, then the parent's priority. For example "7" gives 7 directly, while "prio" fails to
	 * parse, looks up variable prio, and a Double 2.9 there yields 2.
	 */
	private static Integer getPriority(final PmContext context, final PmProcessInstance parentProcess,
			final PmTask workingTask, final String callPriority) {
		Integer priority = null;

		// A null, empty or "inline" value leaves priority null, so it falls through to the
		// parent's priority.
		if ((callPriority != null) && (callPriority.length() > 0) && !inline.equals(callPriority)) {
			try {
				priority = Integer.parseInt(callPriority);
			} catch (final NumberFormatException e) {
				// The non-numeric string is treated as a variable name; a variable holding
				// anything other than a Number fails with QUERY_INVALID_PRIORITY.
				final Object tvo = ((BxVariableHelper.lookupValue(context, callPriority, workingTask)).getValue());
				if (!(tvo instanceof Number)) {
					throw new IllegalArgumentException(
							BxMessageBundle.QUERY_INVALID_PRIORITY.format(new Object[] { tvo }));
				} else {
					priority = ((Number) tvo).intValue();
					// Only the variable-derived value is checked against the LOW..EXCEPTIONAL code
					// range; the literal parse above is used as parsed.
					if ((priority < PmPriority.LOW.toCode()) || (priority > PmPriority.EXCEPTIONAL.toCode())) {
						throw new IllegalArgumentException(
								BxMessageBundle.QUERY_INVALID_PRIORITY.format(new Object[] { priority }));
					}
				}
			}
		}

		if (priority == null) {
			priority = parentProcess.getPriorityInt(context);
		}

		return priority;
	}

	/**
	 * Copies the activity's input variable into the sub-process: the value is written to the first
	 * root-task attribute matched by tag filter 8. That root task must have at least one such
	 * attribute, or get(0) throws.
	 */
	private void setInputValues(final PmContext context, final PmTask workingTask,
			final PmProcessInstance subProcess) {

		String varName = null;
		// When no input variable is defined, the sub-process starts with no input copied.
		if (BxAttributes.INPUT_VARIABLE_NAME.isDefined(context, workingTask)) {
			varName = BxAttributes.INPUT_VARIABLE_NAME.getStringValue(context, workingTask);

			final TypedValue from = BxVariableHelper.lookupValue(context, varName, workingTask);

			PmTask targetRootTask;

			targetRootTask = subProcess.getRootTask(context);
			final PmAttrFilter attrFilter = new BxAttrHelper.PmFilterAttrsByTags((short) 8);
			final List<PmAttribute> attrs = targetRootTask.getAttributes(context,attrFilter);
			BxVariableHelper.updateExternal(context, attrs.get(0).getName(), from, targetRootTask);
		}
	}

	private void setPlatformAttrs(PmContext context, PmProcessInstance parentProcess, PmProcessInstance subProcess) {
		// When the system returns an array, elements 0, 1 and 2 are used as correlation id,
		// context id and parent context id, so it must hold at least three entries.
		String[] attrs = system.getPlatformAttrs();
		if (attrs != null) {
			BxAttributes.PLATFORM_CORRELATION_ID.setValue(context, subProcess, attrs[0]);
			BxAttributes.PLATFORM_CONTEXT_ID.setValue(context, subProcess, attrs[1]);
			BxAttributes.PLATFORM_PARENT_CONTEXT_ID.setValue(context, subProcess, attrs[2]);

			List<PmAttribute> parentAttr = parentProcess.getAttributes(context, attrNoPlatformFilter);
			for (PmAttribute platformAttr : parentAttr) {
				if (platformAttr.getName().equals(BxAttributes.SUBJECT.getName())) {
					// The parent's subject is installed on the system object from the context as
					// well as on the sub-process.
					Subject subject = (Subject) platformAttr.getValue();
					BxSystemHelper.getSystem(context).setSubject(subject);
					BxAttributes.SUBJECT.setValue(context, subProcess, subject);
					continue;
				}
				if (platformAttr.getName().equals(BxAttributes.ORGANIZATION_IDS.getName())) {
					BxAttributes.ORGANIZATION_IDS.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}
				if (platformAttr.getName().equals(BxAttributes.ORIGINATOR_NAME.getName())) {
					BxAttributes.ORIGINATOR_NAME.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}
				if (platformAttr.getName().equals(BxAttributes.ORIGINATOR.getName())) {
					BxAttributes.ORIGINATOR.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}
			}
		} else {

			// Without system-supplied platform attributes, every listed attribute, the platform
			// identifiers included, is copied by name from the parent.
			final List<PmAttribute> parentAttr = parentProcess.getAttributes(context, attrFilter);
			for (final PmAttribute platformAttr : parentAttr) {
				if (platformAttr.getName().equals(BxAttributes.SUBJECT.getName())) {
					final Subject subject = (Subject) platformAttr.getValue();
					(BxSystemHelper.getSystem(context)).setSubject(subject);
					BxAttributes.SUBJECT.setValue(context, subProcess, (subject));
					continue;
				}

				if (platformAttr.getName().equals(BxAttributes.PLATFORM_CORRELATION_ID.getName())) {
					BxAttributes.PLATFORM_CORRELATION_ID.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}

				if (platformAttr.getName().equals(BxAttributes.PLATFORM_CONTEXT_ID.getName())) {
					BxAttributes.PLATFORM_CONTEXT_ID.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}

				if (platformAttr.getName().equals(BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName())) {
					BxAttributes.PLATFORM_PARENT_CONTEXT_ID.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}

				if (platformAttr.getName().equals(BxAttributes.ORGANIZATION_IDS.getName())) {
					BxAttributes.ORGANIZATION_IDS.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}

				if (platformAttr.getName().equals(BxAttributes.ORIGINATOR_NAME.getName())) {
					BxAttributes.ORIGINATOR_NAME.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}

				if (platformAttr.getName().equals(BxAttributes.ORIGINATOR.getName())) {
					BxAttributes.ORIGINATOR.setValue(context, subProcess, platformAttr.getValue());
					continue;
				}

			}

			// Only a parent running in persistent mode hands the collected parent attributes back
			// to the system.
			if (PmExecMode.PERSISTENT.equals(parentProcess.getId().getExecMode())) {
				system.setPlatformAttrs(parentAttr);
			}
		}
	}

	/**
	 * Builds and starts the sub-process for the call. The definition is resolved first, the
	 * instance is created, and then, inside the try, priority, attributes, inputs, the parent
	 * links and the stack are set before start is scheduled; any failure there deletes the new
	 * instance and rethrows as BxException.
	 */
	private short createSubProcess(final PmContext context, final PmTask workingTask) {
		final PmProcessDefinition subProcess = findProcessDefinition(context, workingTask);
		final PmProcessInstance parentProcess = (PmProcessInstance) workingTask.getProcess(context);
		final boolean spawned = BxAttributes.SPAWNED.getBooleanValue(context, workingTask);
		PmProcessInstance instance;
		// A spawned instance gets the latest application-properties version of the caller's
		// application and version. An inline instance inherits the parent's version, and on an
		// activator system it increments the activator sub-process count.
		if (spawned) {
			instance = BxBpelHelpers.createProcessInstance(context, subProcess, null);

			// set proc.version attr on spawened process
			String appName = BxAttributes.APP_NAME
					.getStringValue(context, workingTask.getPrototype(context).getModule(context));
			String appVersion = BxAttributes.APP_VERSION
					.getStringValue(context, workingTask.getPrototype(context).getModule(context));
			instance.setVersion(system.getAppAgent(appName, appVersion).getLatestAppPropertiesVersion());
		} else {
			instance = parentProcess.createInlineSubProcess(context, subProcess, subProcess.getName(context),
					workingTask);
			// inherit prccess version from parent process
			instance.setVersion(parentProcess.getVersion());
			if (system.isActivator()) {
				system.incrementActivatorSubProcCount();
			}
		}

		// Everything after creation sits in this try so that a failure in any step deletes the
		// half-built instance in the catch block.
		try {
			String callPriority = null;
			if (BxAttributes.PRIORITY.isDefined(context, workingTask)) {
				callPriority = BxAttributes.PRIORITY.getStringValue(context, workingTask);
			}

			Span span;
			// When the root activity span is present, its span context is stored as the
			// sub-process's PARENT_SPAN_CONTEXT, and the span is tagged with the called process
			// name and the spawned flag.
			if (((BxAttributes.ROOT_ACTIVITY_SPAN).getValue(context, workingTask)) != null) {
				span = ((SerializableSpan) (BxAttributes.ROOT_ACTIVITY_SPAN).getValue(context, workingTask)).getSpan();
				if (span != null) {
					BxAttributes.PARENT_SPAN_CONTEXT.setValue(context, instance.getProcess(context),
							new SerializableSpanContext(span.getSpanContext()));
					span.setAttribute("Called Process Name", instance.getProcess(context).getName(context));
					span.setAttribute("Spawned", spawned);
				}
			}

			final Integer priority = getPriority(context, parentProcess, workingTask, callPriority);
			(instance).setPriorityInt(context, priority);

			// setPlatformAttrs runs before setInputValues, so the subject is already on the system
			// object when the input value is copied.
			setPlatformAttrs(context, parentProcess, instance);
			setInputValues(context, workingTask, instance);
			// For an inline call, the walk up the task ancestry stops at the first task with a
			// TASK_TYPE, and that task's URI becomes the parent activity id. The instance URI is
			// stored in SUB_PROCESS_NAME on the working task, where handleOldResponse and doCancel
			// read it back.
			if (!spawned) {
				// Store the parent activity id, if one exists.
				for (PmTask parent = workingTask; parent != null; parent = parent.getParent(context)) {

					if (BxAttributes.TASK_TYPE.getValue(context, parent) != null) {
						BxAttributes.PARENT_ACTIVITY_ID.setValue(context, instance,
								parent.getId().getURI(context));
						break;
					}
				}

				BxAttributes.SUB_PROCESS_NAME.setValue(context, workingTask,
						(instance).getId().getURI(context));
			} else {
				// short circuit the parent process Id and name.
				BxAttributes.PARENT_PROCESS_ID.define(context, instance,
						(parentProcess).getId().getURI(context));
				// A spawned instance is not tied to the parent, so the parent's id and name are
				// defined on it directly, and the working task itself is the parent activity.
				BxAttributes.PARENT_PROCESS_NAME.define(context, instance,
						(parentProcess).getName(context));
				// Store the parent activity id.
				BxAttributes.PARENT_ACTIVITY_ID.setValue(context, instance,
						(workingTask.getId()).getURI(context));
			}

			// Builds the call chain: a parent stack "Main/callA" with parent name "Sub1" and task
			// "callB" gives "Main/callA->Sub1/callB"; without a parent stack the result is just
			// "Sub1/callB".
			StringBuffer buf = new StringBuffer();
			final PmProcessInstance parent = (PmProcessInstance) workingTask.getProcess(context);
			if (BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, parent) != null) {
				buf.append(BxAttributes.PARENT_PROCESS_STACK.getStringValue(context, parent));
				buf.append("->");
			}

			buf.append(parent.getName(context));
			buf.append("/");
			buf.append(workingTask.getName(context));
			instance.setAttributeValue(context,
					(BxAttributes.PARENT_PROCESS_STACK.getName()), buf.toString());

			system.getAuditHelper().doSubProcessCreatedCallback(workingTask, instance,
					spawned ? BxProcessInfo.SubProcessType.ASYNC_DETACHED : BxProcessInfo.SubProcessType.SYNC);

			final BxDebugger debugger = system.getDebugger();
			if (debugger != null) {
				debugger.subProcessCreated(workingTask, subProcess);
			}

			// Start is scheduled last, after every attribute and input has been written.
			instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);

			// Returns 3001 for an inline call and 5000 for a spawned one.
			if (!spawned) {
				return 3001;
			} else {
				return 5000;
			}
		} catch (final Throwable t) {
			if ("true".equalsIgnoreCase(System.getProperty("com.tibco.bw.check.for.process.failure.enabled"))) {
				logger.error("******Create process failed*******", t);
			}
			if (instance != null) {
				instance.delete(context);
			}

			// The exception's cause is wrapped when it has one. Without a cause, the exception
			// itself is wrapped unless system.isBW() is true, in which case the cause passed on is
			// null; the QName and message always come from the caught exception.
			Throwable cause = t.getCause();
			if (cause == null && !system.isBW())
				cause = t;
			throw new BxException(cause, workingTask, new QName((t).getClass().getName()),
					t.getMessage());
		}
	}

	/**
	 * Resolves the called definition and returns its prototype. A class loader and bundle are set
	 * for the task on entry and always reset in the finally block, including when lookup fails.
	 */
	private PmProcessDefinition findProcessDefinition(final PmContext context, final PmTask workingTask)
			throws IllegalArgumentException, IllegalStateException {

		// check to set the correct classloader

		final ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, false);
		try {
			final ProcessDetails details = getProcessDetails(context, workingTask);
			PmModule module = null;

			// An empty or null module name means the caller's own module. The marker means no
			// module. Any other name is looked up first within the caller's application name and
			// version, then in any application, and fails with PACKAGE_NOT_FOUND if both miss.
			if ((details.getModuleName() == null) || details.getModuleName().isEmpty()) {
				// get the module via the workingTask section
				module = workingTask.getPrototype(context).getModule(context);
			} else {
				if (details.getModuleName().equals(iProcess)) {
					// no module; the process is looked up by name across applications
				} else {
					String appName = BxAttributes.APP_NAME
							.getStringValue(context, workingTask.getPrototype(context).getModule(context));
					String appVersion = BxAttributes.APP_VERSION
							.getStringValue(context, workingTask.getPrototype(context).getModule(context));
					final BxModule mod = system.getActiveModule(appName, appVersion,
							details.getModuleName(), details.getModuleVersion());
					if (mod == null) {
						BxModule mod2 = system.getActiveModule(null, null, details.getModuleName(),
								details.getModuleVersion());
						if (mod2 == null) {
							throw new IllegalArgumentException(BxMessageBundle.PACKAGE_NOT_FOUND
									.format(details.getModuleName(), details.getModuleVersion()));
						} else {
							module = mod2.getPmModule();
						}
					} else {
						module = mod.getPmModule();
					}
				}
			}

			PmProcessDefinition targetProcess = null;
			// With no dynamic name, the process is found by scanning the module's definitions for
			// a name equal to the SUB_PROCESS_NAME value; this needs a module, so the marker case
			// fails here.
			if (details.getProcessName() == null) {
				// Called process always in the same module
				if (module == null) {
					throw new IllegalArgumentException("System wide lookup requires a process name");
				}
				for (final PmProcessDefinition procDef : module.getDefinitions(context)) {
					if ((details.getProcessXpdlId()).equals(procDef.getName(context))) {
						targetProcess = procDef;
						break;
					}
				}
				if (targetProcess == null) {
					throw new IllegalArgumentException(BxMessageBundle.PROCESS_NOT_FOUND
							.format(details.getProcessXpdlId()));
				}
			} else {
				// With a known module, the lookup is direct by name. Otherwise the search runs
				// within the caller's application and version, then system-wide, and more than one
				// match in either search fails with TOO_MANY_PROCESSES.
				if (module != null) {
					targetProcess = module.getDefinition(context, (details.getProcessName()));
				} else {
					String appName = BxAttributes.APP_NAME
							.getStringValue(context, workingTask.getPrototype(context).getModule(context));
					String appVersion = BxAttributes.APP_VERSION
							.getStringValue(context, workingTask.getPrototype(context).getModule(context));
					List<PmProcessDefinition> processes = PmBpelUtilServiceManager.getUtilService(context)
							.findDefinitionsByModuleAttrByNameAndVersion(context, BxAttributes.APP_NAME.getName(),
									appName, BxAttributes.APP_VERSION.getName(), appVersion, details.getProcessName());

					if ((processes != null) && (!processes.isEmpty())) {
						if (processes.size() > 1) {
							throw new IllegalArgumentException(
									BxMessageBundle.TOO_MANY_PROCESSES.format(details.getProcessName(),
											("application " + appName)));
						}

						targetProcess = processes.get(0);
					}

					// The system-wide search runs only when the application-scoped search found
					// nothing.
					if ((processes == null) || (processes.isEmpty())) {
						processes = PmBpelUtilServiceManager.getUtilService(context).findDefinitionsByModuleAttrByName(
								context, BxAttributes.APP_NAME.getName(), null, details.getProcessName());

						if ((processes != null) && (!processes.isEmpty())) {
							if (processes.size() > 1) {
								throw new IllegalArgumentException(
										BxMessageBundle.TOO_MANY_PROCESSES.format(details.getProcessName(), "the system"));
							}

							targetProcess = processes.get(0);
						}
					}
				}

				
				if (targetProcess == null) {
					throw new IllegalArgumentException(
							BxMessageBundle.PROCESS_NOT_FOUND.format((details.getProcessName())));
				}
			}

			return targetProcess.getPrototype(context);
		} finally {
			resetContextClassLoaderAndBundle(context, clb, false);

		}
	}

	/**
	 * Gathers lookup details from task attributes: the module reference, PROC_VERSION, the
	 * evaluated dynamic name and SUB_PROCESS_NAME. A dynamic name overrides the module reference:
	 * "pkg/Proc" gives module "pkg" and process "Proc", "Proc" gives no module, and segments after
	 * the second are ignored.
	 */
	private static ProcessDetails getProcessDetails(final PmContext context, final PmTask workingTask)
			throws IllegalStateException {
		String packageRef = null;
		if (BxAttributes.MODULE_REF.isDefined(context, workingTask)) {
			packageRef = BxAttributes.MODULE_REF.getStringValue(context, workingTask);
		}

		String dynSubProcName = null;

		if (BxAttributes.DYNAMIC_NAME.isDefined(context, workingTask)) {
			final Expression evaluator = (Expression) BxAttributes.DYNAMIC_NAME
					.getValue(context, workingTask);

			// The expression result is cast to String, so it must evaluate to a string or null; a
			// null result leaves the module reference from MODULE_REF untouched.
			dynSubProcName = (String) BxExpressionHelper.evaluate(context, workingTask, evaluator);

			if (dynSubProcName != null) {
				// A name ending in ".process" (case ignored) is first converted by NCNameUtils,
				// and then goes through the same slash split as any other name.
				if (dynSubProcName.toLowerCase().endsWith(".process")) {
					// Converting the string to correct NCNAME
					dynSubProcName = NCNameUtils.getProcessPackageQName(dynSubProcName);
					packageRef = null;
				}
				int index = dynSubProcName.indexOf("/");
				if (index >= 0) {

					final String[] data = dynSubProcName.split("/");

					packageRef = data[0];
					dynSubProcName = data[1];
				} else {
					packageRef = null;
				}
			}
		}

		String subProcName = null;
		if (BxAttributes.SUB_PROCESS_NAME.isDefined(context, workingTask)) {
			subProcName = BxAttributes.SUB_PROCESS_NAME.getStringValue(context, workingTask);
		}

		String version = null;
		if (BxAttributes.PROC_VERSION.isDefined(context, workingTask)) {
			version = BxAttributes.PROC_VERSION.getStringValue(context, workingTask);
		}

		return new ProcessDetails(packageRef, version, dynSubProcName, subProcName);
	}

	/**
	 * Reports whether a value's class comes from the same loader the module's class loader
	 * resolves for that class name. Strings, empty lists and lists whose first element is null
	 * count as matching. Only a list's first element is checked, and a class the module cannot
	 * load gives false.
	 */
	public static boolean isSameClassLoader(final BxSystem system, final Object value, final PmModule module) {

		if (value instanceof String) {
			return true;
		}

		try {

			if (value instanceof List) {
				if (((List) value).size() > 0) {
					final Object obj = ((List) value).get(0);

					if (obj == null) {
						return true;
					} else {
						return ((obj.getClass().getClassLoader()).equals(
								(system.getClassLoader(module).loadClass(obj
										.getClass().getName()))
										.getClassLoader() ));
					}

				} else {
					return true;
				}
			} else if (value instanceof String) {
				return true;
			} else {

				return ((value.getClass().getClassLoader())
						.equals((system.getClassLoader(module).loadClass(value
								.getClass().getName())).getClassLoader())

				);
			}

		} catch (final ClassNotFoundException e) {
			return false;
		}

	}

	/**
	 * Handles the sub-process completion event. A null payload is handled by handleOldResponse. A
	 * Map payload supplies the output value. A RuntimeException payload is rethrown. A short 5002
	 * is reported as cancellation, and anything else is an illegal state.
	 */
	@Override
	protected short doExternal(final PmContext context, final PmTask workingTask, final PmModelEvent event) {
		if (event.getData() == null) {
			return handleOldResponse(context, workingTask);
		}
		if (event.getData() instanceof Map) {

			final String varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.getValue(context,
					workingTask);

			final Map<String, Object> output = (Map<String, Object>) event.getData();

			// Only the first value in the map's iteration order is written to the output variable;
			// other entries are dropped.
			final Object[] oarray = output.values().toArray();

			if (varName != null) {
				BxVariableHelper.update(context, varName, oarray[0], workingTask);
			}

			// Output is written only when OUTPUT_VARIABLE_NAME is set; either way the activity
			// returns 5000.
			return 5000;
		}
		if (event.getData() instanceof RuntimeException) {
			throw (RuntimeException) event.getData();
		}

		// A cancelled sub-process reports its state code
		if (event.getData().equals((short) 5002)) {
			throw new BxException(BxMessageBundle.SUB_PROCESS_CANCELLED, null, null, workingTask);
		}

		// If all else fails, we have a problem
		throw new IllegalStateException("Illegal final state for sub-process " + event.getData().toString());
	}

	/**
	 * Reads the result straight from the sub-process found by the URI stored in SUB_PROCESS_NAME;
	 * a missing instance is reported as cancellation. State 5000 leads to copying output, 5005
	 * rethrows the fault from its root task, 5002 throws the cancellation exception, and any other
	 * state is illegal.
	 */
	private short handleOldResponse(final PmContext context, final PmTask workingTask) {
		// XXX - we need a less intructive way to find the subprocess
		final String pmid = (String) BxAttributes.SUB_PROCESS_NAME.getValue(context, workingTask);
		final PmProcessInstance subproc = (PmProcessInstance) context.getObjectFinder().findObject(pmid);

		if (subproc == null) {
			throw new BxException(BxMessageBundle.SUB_PROCESS_CANCELLED, null, null, workingTask);
		}

		final Short subprocState = subproc.getState(context);
		try {
			if (subprocState.shortValue() != 5000) {
				if (subprocState.shortValue() == 5005) {
					// Rethrow fault data
					final RuntimeException ex = getFault(context, subproc.getRootTask(context));
					throw ex;
				} else if (subprocState.shortValue() == 5002) {
					throw new BxException(BxMessageBundle.SUB_PROCESS_CANCELLED, null, null, workingTask);
				} else {
					// If all else fails, we have a problem
					throw new IllegalStateException("Illegal final state for sub-process " + subprocState);
				}
			}

			final String varName = (String) BxAttributes.OUTPUT_VARIABLE_NAME
					.getValue(context, workingTask);
			final PmTask targetRootTask = subproc.getRootTask(context);
			// The output is read from the sub-process root task under the same variable name the
			// caller uses.
			final TypedValue from = BxVariableHelper.lookupExternalValue(context, varName, targetRootTask);

			if (varName != null) {
				BxVariableHelper.update(context, varName, from, workingTask);
			}
		} finally {
			// The finally block deletes the sub-process after success or failure unless autoDelete
			// is "no". A faulted one (5005) is kept unless autoDeleteFailedProcesses is "yes":
			// with neither property set, a 5000 instance is deleted and a 5005 instance is kept.
			final String autoDelete = System.getProperty("com.tibco.bx.autoDelete");
			final String autoDeleteFailedProcesses = System.getProperty("com.tibco.bx.autoDeleteFailedProcesses");

			if (((subprocState.shortValue() != 5005) || "yes".equalsIgnoreCase(autoDeleteFailedProcesses))
					&& !"no".equalsIgnoreCase(autoDelete)) {
				subproc.delete(context);
			}
		}

		return 5000;
	}

	/**
	 * Cancels the sub-process recorded in SUB_PROCESS_NAME unless its life-cycle status is 410,
	 * its state is 4004, or it has finished. A lifecycle exception is printed and not propagated,
	 * so the activity's own cancel still proceeds.
	 */
	@Override
	protected void doCancel(final PmContext context, final PmTask workingTask) {
		final String pmid = (String) BxAttributes.SUB_PROCESS_NAME.getValue(context, workingTask);
		final PmProcessInstance instance = (PmProcessInstance) context.getObjectFinder().findObject(pmid);
		try {
			if (!(instance.getLifeCycleStatus(context) == 410
					|| instance.getState(context) == 4004
					|| instance.isFinished(context)))
				instance.scheduleLifeCycleAction(context, PmLifeCycle.Action.CANCEL, null);
		} catch (PmLifeCycleException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Immutable holder of the lookup inputs for findProcessDefinition; any field may be null.
	 */
	public static class ProcessDetails {
		private final String moduleName;

		private final String moduleVersion;

		private final String processName;

		private final String processXpdlId;

		/**
		 * getProcessDetails passes MODULE_REF (or the dynamic prefix), PROC_VERSION, the dynamic
		 * name and SUB_PROCESS_NAME in that order, so processXpdlId holds the SUB_PROCESS_NAME
		 * value.
		 */
		public ProcessDetails(final String moduleName, final String moduleVersion, final String processName,
				final String processXpdlId) {
			this.moduleName = moduleName;
			this.moduleVersion = moduleVersion;
			this.processName = processName;
			this.processXpdlId = processXpdlId;
		}

		public String getModuleName() {
			return moduleName;
		}

		public String getModuleVersion() {
			return moduleVersion;
		}

		public String getProcessName() {
			return processName;
		}

		public String getProcessXpdlId() {
			return processXpdlId;
		}
	}
}
