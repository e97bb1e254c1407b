/*
 * Wraps an engine process runner so callers can start or restore a process, drive it with run(),
 * passivate it, and feed events and parameters into it. The first constructor creates a runner for
 * a definition, stores the caller's security subject on the main instance and schedules START. The
 * second rebuilds a runner from a passivated state. Both register this object as the runner's stop
 * condition, which reads a per-runner page-break counter that the static incrementCount and
 * decrementCount adjust for whichever runner owns a given instance. Event delivery first finds
 * waiting handler tasks across the main instance and all nested subprocesses, then checks and
 * writes parameters before marking those handlers ready.
 */
package com.tibco.bx.core;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxParameterInfo;
import com.tibco.bx.api.BxProcessFailedException;
import com.tibco.bx.api.BxProcessInstance;
import com.tibco.bx.api.BxProcessRunner;
import com.tibco.bx.api.BxProcessRunnerState;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataTypes;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.PmCompoundAttr;
import com.tibco.pvm.runner.PmProcessRunner;
import com.tibco.pvm.runner.util.PmRunnerContext;
import com.tibco.pvm.runner.util.PmRunnerHelper;

import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

public class BxProcessRunnerImpl implements BxProcessRunner, PmProcessRunner.StopCondition  {

	PmContext context;
	PmProcessRunner runner;
	BxLogger log;
	BxSystem system;
	
	/**
	 * Runner-context key for an Integer counter. The first constructor sets it to 0, and stop()
	 * ends a run only while it is 0.
	 */
	private static final String NO_PAGE_BREAK_COUNT = "noPageBreakCount";

	public BxProcessRunnerImpl(PmContext context, PmProcessDefinition processDef) {
		this.context = context;
		system = BxSystemHelper.getSystem(context);
		runner = context.getSysContext().getSystem().getProcessRunnerManager().newRunner(context, processDef, processDef.getName(context));
		// The runner calls back stop(PmRunnerContext) on this object, and it is registered before
		// START is scheduled.
		runner.setCondition(this);
		log = system.getLog();
		
		// control if we want to stop the process at the next nearest page break
		runner.getRunnerContext().setValue(NO_PAGE_BREAK_COUNT, 0);

		// initialize subject
    PmProcessInstance instance = runner.getMainInstance();
		// The subject comes from the calling thread's access-control context, so it is whatever
		// the constructor's caller runs as. The context, correlation and parent ids are left null.
		BxInvocationInfo invokeInfo = new BxInvocationInfo();
    invokeInfo.setSubject(Subject.getSubject(AccessController.getContext()));
    invokeInfo.setContextId(null);
    invokeInfo.setCorrelationId(null);
    invokeInfo.setParentContextId(null);
		BxAttrHelper.saveSubject(context, instance, invokeInfo);
		
		// this will start execution
		runner.getMainInstance().scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
	}

	public BxProcessRunnerImpl(PmContext context, BxProcessRunnerState state) {
		this.context = context;
		system = BxSystemHelper.getSystem(context);
		// Only states produced by passivate() are accepted, and any other BxProcessRunnerState
		// fails this cast. Neither the counter nor the subject is set here, so stop() sees
		// whatever the restored runner context holds.
		runner = context.getSysContext().getSystem().getProcessRunnerManager().rehydrateRunner(context, ((BxProcessRunnerStateImpl)state).state);
		runner.setCondition(this);
		log = system.getLog();
	}

	/**
	 * Hands control to the engine runner, then inspects the main instance. It returns true if the
	 * instance finished without failing and false if it is still unfinished. It throws
	 * BxProcessFailedException if the instance finished with status 700.
	 */
	public boolean run() throws BxProcessFailedException {
		runner.run(context);
		
		if (runner.getMainInstance().isFinished(context)) {
			// 700 is the failed life cycle status
			if(runner.getMainInstance().getLifeCycleStatus(context)==700) {

				PmProcessInstance instance = runner.getMainInstance();
				// The object stored under FAULT on the root task becomes the exception's cause,
				// and the message carries the instance name and URI.
				Exception fault = (Exception)BxAttributes.FAULT.getValue(context, instance.getRootTask(context));				
				throw new BxProcessFailedException(BxMessageBundle.PROCESS_FAILED.format(new Object[] {instance.getName(context), instance.getId().getURI(context)}), fault);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The returned wrapper is the form the second constructor casts back when rehydrating.
	 */
	public BxProcessRunnerState passivate() {
		if (log.isDebugEnabled()) {
			log.debug("passivate pid="+runner.getMainInstance().getId().getURI(context));
		}
		return new BxProcessRunnerStateImpl(runner.passivate(context));
	}


	public BxProcessInstance getProcessInstance() {
		return new BxProcessInstanceImpl(context, runner.getMainInstance());
	}
	
	/**
	 * Null module or process names default to those of the main instance. For example,
	 * createEventFQName(null, null, "e") on process P in module M prints as M/P/e.
	 */
	public EventFQName createEventFQName(String moduleName, String processName, String eventName) {
		if(eventName == null)
			throw new IllegalArgumentException("event name required");
		
		if(moduleName == null) {
			moduleName = runner.getMainInstance().getModule(context).getName(context);
		}
		
		if(processName == null) {
			processName = runner.getMainInstance().getName(context);
		}
		 
		return new EventFQNameImpl(moduleName, processName, eventName);
	}

	/**
	 * Only the first matching handler's scope chain is searched. It returns null when the found
	 * scope has no attribute by that name. It throws when no handler matches or no scope holds the
	 * parameter.
	 */
	public ParameterType getParameterType(EventFQName eventFQName, String parameterName) {
		List<PmTask> eventHandlers = findMatchingEventHandlers(eventFQName);
		if(eventHandlers != null && eventHandlers.size() > 0) {
			// try to find the parameter in the event handler scope
			PmWorkUnit scope = BxVariableHelper.lookupScopeActivityInContext(context, parameterName, eventHandlers.get(0));
			if(scope != null) {
				PmAttribute attribute = scope.getAttribute(context, parameterName);
				if(attribute != null) {
					DataType dataType = attribute.getDataType();
					return convertToVariableType(dataType, attribute);
				} else {
					return null;
				}
			} else {
				throw new IllegalArgumentException("parameter ["+parameterName+"] not found");
			}
		} else {
			throw new IllegalArgumentException("event ["+eventFQName.toString()+"] not found");
		}
	}


	/**
	 * finds a process or global parameter on the process level
	 */
	public ParameterType getParameterType(String parameterName) {
		// Same null and exception rules as the event overload, but the scope search starts at the
		// main instance's root task.
		PmTask root = runner.getMainInstance().getRootTask(context);

		// try to find the parameter in the default scope
		PmWorkUnit scope = BxVariableHelper.lookupScopeActivityInContext(context, parameterName, root);
		if(scope != null) {
			PmAttribute attribute = scope.getAttribute(context, parameterName);
			if(attribute != null) {
				DataType dataType = scope.getAttribute(context, parameterName).getDataType();
				return convertToVariableType(dataType, attribute);
			} else {
				return null;
			}
		} else {
			throw new IllegalArgumentException("parameter ["+parameterName+"] not found");
		}
	}


	/**
	 * Matching against the PARAMETER_MODES map is exact and case-sensitive, so "IN", an unknown
	 * value, a missing entry or a missing map all give NONE.
	 */
	public ParameterMode getParameterMode(String parameterName) {
		PmProcessInstance mainInstance = runner.getMainInstance();
		
		Map<String, String> parameterModes = (Map<String, String>)BxAttributes.PARAMETER_MODES.getValue(context, mainInstance);
		if(parameterModes != null) {
			String mode = parameterModes.get(parameterName);
			if(mode != null) {
				if(mode.equals("in"))
					return ParameterMode.IN;
				else if (mode.equals("inout"))
					return ParameterMode.INOUT;
				else if (mode.equals("out"))
					return ParameterMode.OUT;
			}
		}
		
		// default result is non parameter
		return ParameterMode.NONE;
	}
	
	/**
	 * Returns an empty list, not null, when nothing matches. Several handlers can match when the
	 * same process name and module occur more than once in the instance tree.
	 */
	private List<PmTask> findMatchingEventHandlers(EventFQName eventFQName) {
		List<PmTask> result = new ArrayList<PmTask>();
		PmProcessInstance mainInstance = runner.getMainInstance();

		// accumulate all processes 
		List<PmProcessInstance> subProcesses = new ArrayList<PmProcessInstance>();
		subProcesses.add(mainInstance);
		accumulateAllSubprocess(mainInstance, subProcesses);
		
		// find all eventhandlers, where module name, process name and eventId match the query from the event fqn
		for (PmProcessInstance process : subProcesses) {
			// Both names must equal the FQN's, and a null name in the FQN never matches because
			// equals(null) is false.
			if(process.getName(context).equals(eventFQName.getProcessName()) &&
					process.getModule(context).getName(context).equals(eventFQName.getModuleName())) {

				// Only children returned for the (short) 2 argument are examined, and of those
				// only tasks in state 3100 whose EVENT_ID equals the event name.
				List<PmTask> children = process.getRootTask(context).getChildTasks(context, (short) 2);
				for (PmTask child : children) {
					if(child.getState(context) == 3100 && eventFQName.getEventName().equals(BxAttributes.EVENT_ID.getValue(context, child)))
						result.add(child);
				}
			}
		}
	
		return result;
	}

  /**
   * Pre-order depth-first walk that appends each subprocess before its own children. For main→A→A1
   * and main→B, the list becomes main, A, A1, B, with main added by the caller.
   */
  private void accumulateAllSubprocess(PmProcessInstance startingPoint, List<PmProcessInstance> subProcessList) {
  	List<PmProcessInstance> subProcesses = startingPoint.getSubProcesses(context, null);
  	for (PmProcessInstance subProcess : subProcesses) {
  		subProcessList.add(subProcess);
    	accumulateAllSubprocess(subProcess, subProcessList);
		}
	}

	
	/*
	 * convert XmlDataType to the simplified data type
	 */
	private static ParameterType convertToVariableType(DataType type, PmAttribute attribute) {
		// Exact XmlDataTypes matches are tried first. Next come CDS and GOREF types, recognised by
		// namespace and local name, and compound types only after that.
		if(type.equals(XmlDataTypes.STRING)) {
			return ParameterType.STRING;
		} else if(type.equals(XmlDataTypes.INTEGER)) {
			return ParameterType.INTEGER;
		} else if(type.equals(XmlDataTypes.INT)) {
			return ParameterType.INT;
		} else if(type.equals(XmlDataTypes.LONG)) {
			return ParameterType.LONG;
		} else if(type.equals(XmlDataTypes.BOOLEAN)) {
			return ParameterType.BOOLEAN;
		} else if(type.equals(XmlDataTypes.FLOAT)) {
			return ParameterType.FLOAT;
		} else if(type.equals(XmlDataTypes.DOUBLE)) {
			return ParameterType.DOUBLE;
		} else if(type.equals(XmlDataTypes.DATE_TIME)) {
			return ParameterType.DATETIME;
		} else if(type.equals(XmlDataTypes.DATE)) {
			return ParameterType.DATE;
		} else if(type.equals(XmlDataTypes.TIME)) {
			return ParameterType.TIME;
		} else if(type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS")) {
			return ParameterType.CDS;
		} else if(type.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && type.getTypeName().getLocalName().equals("CDS_ARRAY")) {
			return ParameterType.CDS_ARRAY;
		} else if(type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF")) {
			return ParameterType.GOREF;
		} else if(type.getTypeName().getSpace().equals("com.tibco.bx") && type.getTypeName().getLocalName().equals("GOREF_ARRAY")) {
			return ParameterType.GOREF_ARRAY;
		} else if(type.isCompound()) {
			DataType subType = ((PmCompoundAttr)attribute).getSubType();
			if (subType.equals(XmlDataTypes.STRING)) {
				return ParameterType.STRING_ARRAY;
			} else if(subType.equals(XmlDataTypes.INTEGER)) {
				return ParameterType.INTEGER_ARRAY;
			} else if(subType.equals(XmlDataTypes.LONG)) {
				return ParameterType.LONG_ARRAY;
			} else if(subType.equals(XmlDataTypes.BOOLEAN)) {
				return ParameterType.BOOLEAN_ARRAY;
			} else if(subType.equals(XmlDataTypes.DOUBLE)) {
				return ParameterType.DOUBLE_ARRAY;
			} else if(subType.equals(XmlDataTypes.FLOAT)) {
				return ParameterType.FLOAT_ARRAY;
			} else if(subType.equals(XmlDataTypes.DATE_TIME)) {
				return ParameterType.DATETIME_ARRAY;
			} else if(subType.equals(XmlDataTypes.DATE)) {
				return ParameterType.DATE_ARRAY;
			} else if(subType.equals(XmlDataTypes.TIME)) {
				return ParameterType.TIME_ARRAY;
			} else if(subType.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && subType.getTypeName().getLocalName().equals("CDS")) {
				return ParameterType.CDS_ARRAY;
			} else if(subType.getTypeName().getSpace().equals("org.eclipse.emf.ecore") && subType.getTypeName().getLocalName().equals("CDS_ARRAY")) {
				return ParameterType.CDS_ARRAY;
			} else if(subType.getTypeName().getSpace().equals("com.tibco.bx") && subType.getTypeName().getLocalName().equals("GOREF")) {
				return ParameterType.GOREF_ARRAY;
			} else if(subType.getTypeName().getSpace().equals("com.tibco.bx") && subType.getTypeName().getLocalName().equals("GOREF_ARRAY")) {
				return ParameterType.GOREF_ARRAY;
			} else {
				return ParameterType.OTHER;
			}
		} else {
			return ParameterType.OTHER;
		}
	}

	/**
	 * Each matching handler gets every entry of data written into its variables and is then marked
	 * ready through the activity completion notifier. Checking happens per handler inside the
	 * loop, so if a later handler lacks a mandatory parameter, earlier handlers have already been
	 * updated and marked ready.
	 */
	public void setEventHandlerReady(EventFQName eventFQName, Map<String, Object> data) throws IllegalArgumentException {

		List<PmTask> eventHandlers = findMatchingEventHandlers(eventFQName);		
		if(eventHandlers != null && eventHandlers.size() > 0) {

			for (PmTask eventHandler : eventHandlers) {
				// check incoming parameter list
				if(BxAttributes.PARAMETERS.isDefined(context, eventHandler)) {
					List<BxParameterInfo> expectedParms = (List<BxParameterInfo>)BxAttributes.PARAMETERS.getValue(context, eventHandler);
					
					for (BxParameterInfo parmInfo : expectedParms) {
						// check only mandatory parameters
						if(parmInfo.isMandatory()) {
							// Only the presence of the key is checked, so a key mapped to null
							// passes. Keys not declared as parameters are still written below.
							if(!data.containsKey(parmInfo.getParameterName()))
								throw new IllegalArgumentException("Mandatory parameter ["+parmInfo.getParameterName()+"] not specified");
						}
					}
				}
				
				// set the variables value before the event handler becomes ready
				for (String key : data.keySet()) {
					BxVariableHelper.update(context, key, data.get(key), eventHandler);
				}
				
				// set event handler ready
				system.getActivityCompletionNotifier().setReady(eventHandler.getId().getURI(context), null);
			}
		} else {
			throw new IllegalArgumentException("event ["+eventFQName.toString()+"] not found");
		}
	}

	public String getModuleName(String id) {
  	// An id that resolves to a non-task object fails this cast, and an id the finder returns null
  	// for gives IllegalArgumentException.
  	PmTask task = (PmTask)context.getObjectFinder().findObject(id);
  	if(task != null) {
  		return task.getPrototype(context).getProcess(context).getModule(context).getName(context);
  	} else {
			throw new IllegalArgumentException("task with id ["+id+"] not found");
  	}
	}

  /**
   * The parameter is the runner context and shadows the session field. For example, after two
   * incrementCount calls and one decrementCount the counter is 1, so this returns false.
   */
  public boolean stop(PmRunnerContext context) {
  	if( ((Integer)context.getValue(NO_PAGE_BREAK_COUNT)).intValue() == 0 )
  		return true;
  	else
  		return false;
	}
  
  /**
   * while the count is above zero, page breaks do not stop the execution
   */
  public static void incrementCount(PmContext context, PmProcessInstance instance) {
  	// Finds the runner that owns the given instance, which need not be this object's runner. If no
  	// count was stored, unboxing throws and the swallowed exception leaves the context unchanged;
  	// a null runner context is skipped.
  	try {
    	PmRunnerContext runnerContext = PmRunnerHelper.getRunnerContext(context, instance);
    	if(runnerContext != null) {
    		Integer count = (Integer)runnerContext.getValue(NO_PAGE_BREAK_COUNT);
    		runnerContext.setValue(NO_PAGE_BREAK_COUNT, count+1);
    	}
  	} catch (Exception e) {
  		// ignored
  	}
  }

  /**
   * Never lowers the counter below 0, so extra decrements have no effect. Lookup and error
   * handling match incrementCount.
   */
  public static void decrementCount(PmContext context, PmProcessInstance instance) {
  	try {
    	PmRunnerContext runnerContext = PmRunnerHelper.getRunnerContext(context, instance);
    	if(runnerContext != null) {
    		Integer count = (Integer)runnerContext.getValue(NO_PAGE_BREAK_COUNT);
    		if(count.intValue() > 0)
    			runnerContext.setValue(NO_PAGE_BREAK_COUNT, count-1);
    	}
  	} catch (Exception e) {
  		// ignored
  	}
  }


  /**
   * Non-static inner class, so each instance keeps a reference to the runner that created it.
   * toString joins the names as module/process/event.
   */
  public class EventFQNameImpl implements EventFQName {
		String moduleName;
		String processName;
		String eventName;
		
		public EventFQNameImpl(String moduleName, String processName, String eventName) {
			this.moduleName = moduleName;
			this.processName = processName;
			this.eventName = eventName;
		}
		
		public String getModuleName() {
			return moduleName;
		}
		public String getProcessName() {
			return processName;
		}
		public String getEventName() {
			return eventName;
		}
		public String toString() {
			return moduleName+"/"+processName+"/"+eventName;
		}
	}
}
