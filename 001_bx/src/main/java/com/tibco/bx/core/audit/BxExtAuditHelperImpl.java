/*
 * Extends the base audit helper to build the task, process, link and starter info objects that are
 * handed to engine event listeners. Global static switches decide whether anything is audited and
 * whether activity input and output values are attached to task events, either for every
 * application or for one application name and version. When the analyzer subscriber property is
 * set, a memory meter is loaded reflectively at class load so that the size of each activity's
 * output can be recorded. makeTaskInfo and makeProcessInfo fill the shared fields through
 * setCommonInfo before adding their own, and the two audit methods send events only to listeners
 * that are both extended and filtered and that have enabled that event type.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.BxLoggerImpl;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxExtEventListener;
import com.tibco.bx.api.monitor.BxFilteredEventListener;
import com.tibco.bx.api.monitor.BxProcessInfo;
import com.tibco.bx.api.monitor.BxProcessTemplateInstanceInfo;
import com.tibco.bx.api.monitor.BxStarterInfo;
import com.tibco.bx.api.monitor.BxTaskInfo;
import com.tibco.bx.api.monitor.BxTaskState;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.activator.Activator;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxPartSpec;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.bx.core.behaviors.activity.BxReceiveBaseBehavior;
import com.tibco.bx.core.behaviors.activity.BxScopeBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.osgi.framework.ServiceReference;

public class BxExtAuditHelperImpl extends BxAuditHelperImpl {

	/**
	 * System property name that is read once in the static initializer; when it is true, auditing
	 * starts switched off.
	 */
	public static String DISABLE_AUDIT_EVENTS = "bw.engine.disable.audit.events";
	/**
	 * System property name that switches on publishing of activity input and output data for every
	 * application at once.
	 */
	public static String ENABLE_ACTIVITY_INPUT_OUTPUT_DATA_FOR_AUDIT_EVENTS="bw.engine.enable.activity.input.output.data.for.audit.events";
	  
	/**
	 * Process-wide switch shared by all instances; it starts from the system property and can
	 * later be changed through setEnableAuditEvents.
	 */
	private static boolean enableAuditEvents = true;
	private static boolean publishInputOutput = false;
	/**
	 * Per-application publishing switches, keyed by application name followed directly by version,
	 * so name "orders" with version "1.0" is stored under "orders1.0"; a missing key counts as
	 * off.
	 */
	private static Map<String,Boolean> publishInputOutputDataForApplication = new HashMap<String,Boolean>();
	
	/**
	 * Evaluated once at class load: memory sizing is on only when the analyzer subscriber property
	 * equals "true", ignoring case.
	 */
	private static final boolean CALCULATE_MEMORY=(System.getProperty("bw.engine.analyzer.subscriber.enabled")!=null && System.getProperty("bw.engine.analyzer.subscriber.enabled").equalsIgnoreCase("true"));
	/**
	 * Reflective handle to the meter's measureDeep method together with the meter instance it is
	 * called on; both stay null unless memory sizing is on and loading succeeds.
	 */
	private static Method method;
	private static Object obj=null; 
    
    static {
  	  try
  		  {
  		      // Takes the class loader registered as an OSGi service with the StartCommand filter;
  		      // when several match, the last one found is used.
  		      if(CALCULATE_MEMORY){
	  	      ServiceReference[] ref = Activator.getContext().getAllServiceReferences(ClassLoader.class.getName(),"(class=StartCommand)");
	              ClassLoader loader = null;
	              for (ServiceReference<?> reference : ref) {
	                  loader = (ClassLoader) Activator.getContext().getService(reference);
	              }  		      
	  	      Class cls = loader.loadClass("com.tibco.instrumentation.util.MemoryMeter");
	  		  obj = cls.newInstance();
	  		  method = cls.getDeclaredMethod("measureDeep", Object.class);
  		      }
  		  }
  	  catch(Exception e){}
    	
        // Boolean.getBoolean is true only when the property exists and equals "true" ignoring
        // case, so an unset disable property leaves auditing on and an unset publish property
        // leaves publishing off.
        try {
            enableAuditEvents = !Boolean.getBoolean(DISABLE_AUDIT_EVENTS);
            publishInputOutput = Boolean.getBoolean(ENABLE_ACTIVITY_INPUT_OUTPUT_DATA_FOR_AUDIT_EVENTS);
        }
        catch (Throwable th) {
            // ignore
        }
    }

	/**
	 * Constructor to initialise the AuditHelper
	 * 
	 * @param context
	 *            PmContext
	 */
	public BxExtAuditHelperImpl(PmContext context) {
		super(context);
	}

	protected String defaultValue = null;

	/**
	 * Determines whether audit events are required for a process.
	 */
	protected boolean needsAudit(PmWorkUnit pwu) {
		// The work unit is ignored: every process follows the single global switch.
		return enableAuditEvents;
	}

	/**
	 * Changes the switch for all helpers in the JVM, since the field is static; auditProcessEvent
	 * and auditStarterEvent check it on every call.
	 */
	public static void setEnableAuditEvents(boolean flag) {
		enableAuditEvents = flag;
	}
	
	public static void setPublishInputOutput(boolean flag) {
		publishInputOutput = flag;
	}
	
	/**
	 * The key is the plain concatenation of the two arguments and must match how makeTaskInfo
	 * builds it from the module's APP_NAME and APP_VERSION attributes.
	 */
	public static void setPublishInputOutputDataForApplication(String ApplicationName, String Version, boolean flag) {
		publishInputOutputDataForApplication.put(ApplicationName+Version, flag);
	}

	protected void setCommonInfo(PmContext context, PmProcess process,
			BxInfoImpl info, boolean isExiting, boolean setInlineId) {
		// Runs the base fields first, then adds the deployment unit and runtime module fields.
		super.setCommonInfo(context, process, info, isExiting, setInlineId);
		String s = null;
		Integer iVal = null;

		// Deployment unit fields come from the module that defines the process, while the app and
		// runtime module fields below come from the owner module that runs it.
		PmModule module = process.getModule(context);
		info.setDeploymentUnitName(BxAttributes.APP_NAME.getStringValue(
				context, module));
		info.setDeploymentUnitVersion(BxAttributes.APP_VERSION
				.getStringValue(context, module));
		info.setDeploymentUnitType(BxAttributes.IS_LIBRARY.getBooleanValue(
				context, module) ? BxProcessTemplateInstanceInfo.DeploymentUnitType.LIBRARY
				: BxProcessTemplateInstanceInfo.DeploymentUnitType.APPLICATION);

		module = process.getOwnerModule(context);
		info.setAppName(BxAttributes.APP_NAME.getStringValue(context, module));
		info.setAppVersion(BxAttributes.APP_VERSION.getStringValue(context,
				module));
		info.setRuntimeModuleName(module.getName(context));
		info.setRuntimeModuleVersion(BxVersionHelper.getVersion(context, module));

		s = BxAttributes.TEMPLATE_INSTANCE_ID.getStringValue(context, process);
		info.setTemplateInstanceId(s);
        
		// The revision attribute is stored as an Integer and is copied as a string only when
		// present; otherwise the revision id is not set.
		iVal = (Integer) BxAttributes.TEMPLATE_REVISION_ID.getValue(context,
				process);
		if (iVal != null)
			info.setTemplateInstanceRevisionId(iVal.toString());

	}


	/**
	 * @category AuditHelper
	 * 
	 *           The method for making the task information.
	 */
	public BxTaskInfoImpl makeTaskInfo(PmTask workingTask, String priorStep,
			String externalId, String taskType, BxAuditHelper.TaskEventType eventType) {

		// Name and version select the per-application publishing switch that is checked for BEFORE
		// and AFTER events.
		String appName = BxAttributes.APP_NAME.getStringValue(context,workingTask.getProcess(context).getModule(context));
        String appVersion = BxAttributes.APP_VERSION.getStringValue(context,workingTask.getProcess(context).getModule(context));
		PmProcess process = workingTask.getProcess(context);
		BxTaskInfoImpl info = new BxTaskInfoImpl();
		setCommonInfo(context, process, info, false, true);

		info.setName(filterName(workingTask.getName(context)));
		info
				.setExternalId(externalId != null ? externalId
						: BxAttributes.XPDL_ID.getStringValue(context,
								workingTask));
		info.setTaskType(workingTask.getObjectType(context).getTypeName()
				.getLocalName());

		// A multi-instance task reports the URI of its master id rather than its own id.
		info.setInternalId(workingTask.getTaskClass().equals(
				PmTaskClass.MULTI_INSTANCE) ? ((PmMultiInstanceTask) workingTask)
				.getMasterId(context).getURI(context) : workingTask.getId()
				.getURI(context));
		
		PmTask parent = workingTask.getParent(context);
		// When the parent is multi-instance, the event records this iteration's number and uses
		// the master id as the parent internal id.
		if ((parent instanceof PmMultiInstanceTask)) {
			info.setIteration(((PmMultiInstanceTask) parent)
					.getInstanceNum(context));
			info
					.setParentInternalId(((PmMultiInstanceTask) parent)
							.getMasterId(context).getURI(context));
		} else if (parent != null) {
			info.setParentInternalId(parent.getId().getURI(context));
		}

		String xpdlId = null;
		// Walks up the ancestors and takes the XPDL id of the nearest one that has one; if none
		// has it, the parent external id stays unset.
		for (; parent != null; parent = parent.getParent(context)) {
			xpdlId = BxAttributes.XPDL_ID.getStringValue(context, parent);
			if (xpdlId != null) {
				info.setParentExternalId(xpdlId);
				break;
			}
		}
		if (BxAttributes.EVAL_TIME.isDefined(context, workingTask)) {
			info.setEvalTime(((Long) BxAttributes.EVAL_TIME.getValue(context,
					workingTask)));
		}

		// Input data is gathered only for BEFORE events and only when publishing is on, either
		// globally or for this application.
		if (BxAuditHelper.TaskEventType.BEFORE.equals(eventType)) {
			if ((publishInputOutput || (publishInputOutputDataForApplication.get(appName+appVersion)!=null &&  publishInputOutputDataForApplication.get(appName+appVersion).equals(true)))) {
				Object inData = getData(workingTask, getAttribute(workingTask,
						true), BxAttributes.TO_PARTS, info);
				if (inData != null) {
					info.setInput(inData);
				}
			}
		} else if (BxAuditHelper.TaskEventType.AFTER.equals(eventType)) {
			Object outData = null;
			boolean publishInputOutputFlag = publishInputOutput || (publishInputOutputDataForApplication.get(appName+appVersion)!=null &&  publishInputOutputDataForApplication.get(appName+appVersion).equals(true));
			// Output is looked up when it will be published or when its memory size is needed; in
			// memory-only mode it is gathered just to be measured and is not attached.
			if (publishInputOutputFlag || CALCULATE_MEMORY) {
			BxTaskState status = BxTaskState.findState(workingTask.getState(context));
			// For a faulted task the output is the fault data carried by a BxException; any other
			// fault type leaves the output null.
			if (BxTaskState.FAULTED.equals(status)) {
				RuntimeException ex = (RuntimeException) BxAttributes.FAULT
						.getValue(context, workingTask);
				if (ex instanceof BxException) {
					outData = ((BxException) ex).getFaultData();
				}
			} else {
				outData = getData(workingTask, getAttribute(workingTask, false),
						BxAttributes.FROM_PARTS, info);
			}
			// Output is attached only when publishing is on and there is data; a null output
			// leaves the field untouched.
			if (((publishInputOutput || (publishInputOutputDataForApplication.get(appName+appVersion)!=null &&  publishInputOutputDataForApplication.get(appName+appVersion).equals(true))) && (outData != null))) {
				info.setOutput(outData);
			}
			// When memory sizing is on, the size of the output is recorded; with no output, or
			// when measuring fails, the size is recorded as 0 so the event is still built.
			if(CALCULATE_MEMORY){
				if(outData!=null){
					try{
						info.setActivityOutputMemorySize(getDeepObjectSize(outData));
					}catch(Exception e){
						info.setActivityOutputMemorySize(0L);
						BxLoggerImpl log = new BxLoggerImpl(
								BxSystemImpl.class, info.getAppName());
						if(log.isTraceEnabled())
							log.debug("Error setting memmory at activity instance level "+e.getCause());
					}
				}
			else{
				info.setActivityOutputMemorySize(0L);	
			}
			}
			}	 

		}
		return info;
	}

	/**
	 * Calls the meter's measureDeep reflectively on the shared meter instance; if the meter was
	 * never loaded it returns 0, and errors from the invocation reach the caller.
	 */
	private static Long getDeepObjectSize(Object object) throws Exception {
		if(method!=null){
		    return (Long)method.invoke(obj, object);}
		return 0L;
	}
	
	

	/**
	 * Chooses which attribute names the variable: inputs always use INPUT_VARIABLE_NAME, and
	 * outputs use VARIABLE_NAME for receive behaviors and OUTPUT_VARIABLE_NAME for all others.
	 */
	private BxAttributes getAttribute(PmTask task, boolean in) {
		if (in) {
			return BxAttributes.INPUT_VARIABLE_NAME;
		} else {
			if (task.isBehaviorInstanceof(context, BxReceiveBaseBehavior.class)) {
				return BxAttributes.VARIABLE_NAME;
			} else
				return BxAttributes.OUTPUT_VARIABLE_NAME;
		}
	}

	/**
	 * A single named variable takes precedence over part specs; with neither defined the result is
	 * null.
	 */
	private Object getData(PmTask workingTask, BxAttributes attrVariableName,
			BxAttributes attrPartName, BxTaskInfoImpl info) {

		PmTask task = workingTask;
		// For a multi-instance task whose first child is a scope, variables are looked up in that
		// child task, while the attribute values are still read from the working task.
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {

			PmMultiInstanceTask instanceTask = (PmMultiInstanceTask) workingTask;
			List<PmTask> children = instanceTask.getInstanceChildTasks(context,
					null);
			if (children.get(0).isBehaviorInstanceof(context,
					BxScopeBehavior.class))
				task = children.get(0); // sub process task workingTask's first
			// child
		}

		if (attrVariableName.getValue(context, workingTask) != null) {
			return BxVariableHelper.lookupUntypedValue(context,
					attrVariableName.getStringValue(context, workingTask), task);
		} else if (attrPartName.isDefined(context, workingTask)) {
			BxPartSpec[] parts = (BxPartSpec[]) attrPartName.getValue(context,
					workingTask);

			if (parts != null) {
				// The result array lines up with the part specs, so with three parts data[0..2]
				// hold each part's variable value, and any of them may be null.
				Object[] data = new Object[parts.length];
				int i = 0;
				for (BxPartSpec part : parts) {
					Object value = BxVariableHelper.lookupUntypedValue(context,
							part.getVariableName(), task);
					data[i] = value;
					i++;

				}

				return data;
			}
		}

		return null;
	}
	
	/**
	 * This method Serializes an given object into a serialized ;String
	 * representation could be thought to be done during construction of
	 * BxInfoImpl as well.
	 */
	public String[] serializeData(BxTaskInfo info, boolean input) {

		// Returns null when there is no data; an Object[] gives one string per element, and any
		// other value gives a one-element array.
		Object data = input ? info.getInputData() : info.getOutputData();
		String[] serialized = null;
		if (data != null) {
			// Serializers come from the data environment of the deployed template, so the template
			// must still be found by its id or a RuntimeException is thrown.
			PmProcess process = (PmProcess) context.findObject(info.getProcessTemplateId());
			if ( process == null )
				throw new RuntimeException("Process "+info.getProcessTemplateId()+" is no longer deployed");
			PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context,process);
			if (data instanceof Object[]) {
				Object[] inputData = (Object[]) data;
				serialized = new String[inputData.length];
				for (int i = 0; i < inputData.length; i++) {
					serialized[i] = dataEnv.getSerializer(inputData[i])
							.serialize(null, inputData[i]);
				}
			} else {
				serialized = new String[1];
				serialized[0] = dataEnv.getSerializer(data).serialize(null,
						data);
			}
		}

		return serialized;
	}

	
	
	/**
	 * @category AuditHelper
	 * 
	 *           The method for making the process information
	 */
	public BxProcessInfoImpl makeProcessInfo(PmProcessInstance process,
			boolean isExiting) {
		BxProcessInfoImpl info = new BxProcessInfoImpl();
		// The memory info is taken directly from the process instance before the common fields are
		// filled in.
		info.setMemoryInfoForProcess(process.getCsvActivityMemoryInstance());
		boolean setInlineId = true;
		setCommonInfo(context, process, info, isExiting, setInlineId);

		setPriority(context, process, info);

		// A live parent process gives the parent ids directly; otherwise the parent ids and
		// template name are read from attributes when PARENT_PROCESS_ID is defined, and the parent
		// template name is set only in that second case.
		PmProcess parentProcess = process.getParentProcess(context);
		if (parentProcess != null) {
			info.setParentProcessId(parentProcess.getId().getURI(context));
			info.setParentActivityId(BxAttributes.PARENT_ACTIVITY_ID
					.getStringValue(context, process));
		} else if (BxAttributes.PARENT_PROCESS_ID.isDefined(context, process)) {
			info.setParentProcessId(BxAttributes.PARENT_PROCESS_ID
					.getStringValue(context, process));
			info.setParentTemplateName(BxAttributes.PARENT_PROCESS_NAME
					.getStringValue(context, process));
			info.setParentActivityId(BxAttributes.PARENT_ACTIVITY_ID
					.getStringValue(context, process));
		}

		// An inline process takes its job id and custom id from the top inline process, and copies
		// that top process's tracking info only when both processes define tracking info.
		if (process.isInline(context)) {
			PmProcessInstance topProcess = BxActivityBaseBehavior
					.getTopInlineProcess(context, process);
			info.setJobId(topProcess.getId().getURI(context));
			info.setCustomId(BxAttributes.CUSTOM_ID.getStringValue(context,
					topProcess));
			if (BxAttributes.TRACKING_INFO.isDefined(context, topProcess)
					&& BxAttributes.TRACKING_INFO.isDefined(context, process)) {
				info.setTrackingInfo((String[]) BxAttributes.TRACKING_INFO
						.getValue(context, topProcess));
			}
		} else {
			// A top-level process is its own job, so the job id is the process instance id already
			// held in info.
			info.setJobId(info.getProcessInstanceId());
			info.setCustomId(BxAttributes.CUSTOM_ID.getStringValue(context,
					process));
			if (BxAttributes.TRACKING_INFO.isDefined(context, process)) {
				info.setTrackingInfo((String[]) BxAttributes.TRACKING_INFO
						.getValue(context, process));
			}
		}

		// failed process: attach summary and fault
		if (process.getLifeCycleStatus(context) == 430) {
			info.setProcessDetails(BxProcessHelpers.getProcessSummary(context,
					process, true, true));
			info.setException((Exception) BxAttributes.FAULT.getValue(context,
					process.getRootTask((context))));
		}
		
		if (process.getState(context) == 4004) {
			info.setIsCancelling(true);
		}
		return info;
	}

	public BxProcessInfoImpl makeExtendedProcessInfo(PmContext context,
			PmProcessInstance process) {
		// Builds the normal process info with isExiting false, then adds the services and static
		// references of the process's template instance.
		BxProcessInfoImpl info = makeProcessInfo(process, false);

		// The context parameter is used only to find the system and its service agent;
		// makeProcessInfo still uses the helper's own context field.
		BxExtServiceAgent agent = BxSystemHelper.getSystem(context)
				.getExtServiceManager().getServiceAgent(process);
		BxProcessTemplateInstance instance = agent.getTemplateInstance(process);
		
		info.setServices(instance.getServices());
		info.setReferences(instance.getStaticReferences());
		return info;
	}

	/**
	 * @category AuditHelper The method for making the link information
	 */
	public BxLinkInfoImpl makeLinkInfo(PmLink link, PmTask toTask,
			String priorStep, boolean evalScheduled) {
		BxLinkInfoImpl info = null;
		PmProcess process = link.getProcess(context);
		info = new BxLinkInfoImpl();
		// Links are built with setInlineId false, unlike tasks and processes.
		setCommonInfo(context, process, info, false, false);
		info.setName(link.getName(context));
		info.setInternalId(link.getId().getURI(context));
		info.setExternalId(BxAttributes.XPDL_ID.getStringValue(context, link));
		info.setNextExternalId(BxAttributes.XPDL_ID.getStringValue(context,
				toTask));
		info.setNextType(BxAttributes.TASK_TYPE.getStringValue(context, toTask));
		info.setNextName(filterName(toTask.getName((context))));
		info.setNextStep(toTask.getId().getURI(context));

		// The prior step is set only when the link has a source task.
		if (link.getFromTask(context) != null) {
			info.setPriorStep(link.getFromTask(context).getId().getURI(context));
		}
		info.setParentInternalId(link.getParent(context).getId().getURI(
				context));
		info.setEvalScheduled(evalScheduled);

		return info;
	}

	/**
	 * @category AuditHelper Method to create audit events for the process
	 */

	public void auditProcessEvent(PmProcessInstance target,
			BxFilteredEventListener.EventType eventType, boolean in) {
		if (!enableAuditEvents)
			return;
		// Returns early, in order, when auditing is off, when there are no listeners, and when no
		// listener qualifies, so the process info is built only when at least one listener will
		// receive it.
		final List<BxEventListener> systemListeners = BxSystemHelper.getSystem(
				context).getEventListeners();

		if (systemListeners.isEmpty()) {
			return;
		}

		List<BxExtEventListener> tmpListeners = new ArrayList<BxExtEventListener>();
		for (final BxEventListener listener : systemListeners) {
			// A listener qualifies only when it is both an extended and a filtered listener and
			// has this event type enabled.
			if (listener instanceof BxExtEventListener
					&& listener instanceof BxFilteredEventListener
					&& ((BxFilteredEventListener) listener)
							.isEventEnabled(eventType)) {

				tmpListeners.add((BxExtEventListener) listener);
			}
		}
		if (tmpListeners.isEmpty()) {
			return;
		}

		// One info object, built with isExiting false, is shared by every qualifying listener.
		BxProcessInfo info = (BxProcessInfo) (makeProcessInfo(target, false));
		if (eventType
				.equals(BxFilteredEventListener.EventType.PROCESS_SCHEDULING)) {
			for (BxExtEventListener listener : tmpListeners) {
				listener.processInstanceScheduled(info);
			}
		} else if (eventType.equals(BxFilteredEventListener.EventType.PAGING)) {
			// For PAGING events the in flag chooses paged in or paged out; event types other than
			// the three handled here build the info but notify nobody.
			if (in) {
				for (BxExtEventListener listener : tmpListeners) {
					listener.processInstancePagedIn(info);
				}
			} else {
				for (BxExtEventListener listener : tmpListeners) {
					listener.processInstancePagedOut((BxProcessInfo) info);
				}
			}
		} else if (eventType
				.equals(BxFilteredEventListener.EventType.PROCESS_RECOVERED)) {
			for (BxExtEventListener listener : tmpListeners) {
				listener.processInstanceRecovered(info);
			}
		}
	}

	public void auditStarterEvent(BxExtExecServiceAgent ownerAgent,
			BxProcessTemplateInstance ti, final String starterName,
			final Set<String> starterOperations,
			BxStarterInfo.StarterType starterType,
			BxExtExecServiceAgent.StarterState state, boolean unscheduledFlow) {
		if (!enableAuditEvents)
			return;

		// Follows the same early returns and listener filtering as auditProcessEvent, for the
		// starter state change event type.
		final List<BxEventListener> systemListeners = BxSystemHelper.getSystem(
				context).getEventListeners();

		if (systemListeners.isEmpty()) {
			return;
		}

		List<BxExtEventListener> tmpListeners = new ArrayList<BxExtEventListener>();
		for (final BxEventListener listener : systemListeners) {
			if (listener instanceof BxFilteredEventListener
					&& listener instanceof BxExtEventListener
					&& ((BxFilteredEventListener) listener)
							.isEventEnabled(BxFilteredEventListener.EventType.STARTER_STATE_CHANGE)) {
				tmpListeners.add((BxExtEventListener) listener);
			}
		}
		if (tmpListeners.isEmpty()) {
			return;
		}

		// One starter info is shared by all qualifying listeners, and each receives the same state
		// and unscheduled flag.
		BxStarterInfo info = makeStarterInfo(ownerAgent, ti, starterName,
				starterOperations, starterType);
		for (BxExtEventListener listener : tmpListeners) {
			listener.starterStateChange(info, state, unscheduledFlow);
		}
	}

	/**
	 * Unlike setCommonInfo, this reads everything from the template instance and agents rather
	 * than from the process model.
	 */
	private static BxStarterInfoImpl makeStarterInfo(
			BxExtExecServiceAgent ownerAgent, BxProcessTemplateInstance ti,
			String starterName, Set<String> starterOperations,
			BxStarterInfo.StarterType starterType) {
		BxStarterInfoImpl info = new BxStarterInfoImpl();
		info.setProcessName(ti.getName());
		info.setProcessTemplateId(ti.getProcess().getId());
		// Module and deployment unit fields come from the template instance's own agent, while the
		// app and runtime module fields come from the owning agent.
		info.setModuleName(ti.getAgent().getName());
		info.setModuleVersion(ti.getAgent().getVersion());
		info.setDeploymentUnitName(ti.getAgent().getAppName());
		info.setDeploymentUnitVersion(ti.getAgent().getAppVersion());
		info.setDeploymentUnitType(ti.getAgent().getModuleContext()
				.getAppContext().isLibrary() ? BxProcessTemplateInstanceInfo.DeploymentUnitType.LIBRARY
				: BxProcessTemplateInstanceInfo.DeploymentUnitType.APPLICATION);
		info.setAppName(ownerAgent.getAppName());
		info.setAppVersion(ownerAgent.getAppVersion());
		info.setRuntimeModuleName(ownerAgent.getName());
		info.setRuntimeModuleVersion(ownerAgent.getVersion());

		info.setTemplateInstanceId(ti.getUniqueId());
		// The revision id is set only when the template instance has a last revision, and then as
		// its string form.
		Integer iVal = ti.getLastRevision();
		if (iVal != null)
			info.setTemplateInstanceRevisionId(iVal.toString());
		info.setStarterName(starterName);
		info.setStarterOperations(starterOperations);
		info.setStarterType(starterType);
		return info;
	}
}
