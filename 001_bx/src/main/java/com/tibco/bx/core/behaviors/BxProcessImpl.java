package com.tibco.bx.core.behaviors;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxCDSSerializer;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.activity.BxForEachBehavior;
import com.tibco.bx.core.behaviors.activity.BxSignalBehavior;
import com.tibco.bx.sec.BxAuthHelper;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.datatype.JavaDataTypes;
import com.tibco.expr.core.util.exception.VariableNotFoundException;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.PmWuId;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.util.PmPriority;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes one process instance as seen from a work unit. Every read and write goes through the
 * context supplied at construction.
 */
public class BxProcessImpl implements com.tibco.bx.plugin.Process {

	private PmContext context;

	private PmProcessInstance process;

	private PmWorkUnit currentWu;

    private Logger logger;
	
	private static final int MINUTE = 1000*60;

	public static final String PROCESS_CLASS_NAME = "Process";
	
	/**
	 * The field keeps the work unit as given, even a link, so relative lookups still start from
	 * it. Only the local parameter is replaced by the link's source task, to resolve the owning
	 * process.
	 */
	public BxProcessImpl(PmContext context, PmWorkUnit currentWu) {
		this.context = context;
		this.currentWu = currentWu;
		if (currentWu instanceof PmLink) {
			currentWu = ((PmLink)currentWu).getFromTask(context);
		} 
	    process = (PmProcessInstance) currentWu.getProcess(context);
	}

	public String getName() {
		return (String) process.getName(context);
	}

	public String getDescription() {
		return (String) BxAttributes.DOCUMENTATION.getValue(context, process);
	}

	public String getId() {
		return (String) process.getId().getURI(context);
	}

	public XMLGregorianCalendar getStartTime() {
		Date startDate = process.getStartDate(context);
		return createDatetime(startDate, true);
	}
	
	public Short getPriority() {
		return (short) process.getPriorityInt(context);
	}

	public void setPriority(Short priority) {
		// The bounds are inclusive. A null priority fails on unboxing with a NullPointerException
		// before this check.
		if (priority<PmPriority.LOW.toCode() || priority>PmPriority.EXCEPTIONAL.toCode()) {
			throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_PRIORITY.format(
					new Object[] { priority }));
		}
		// The priority is set before the audit callback runs, so a failing callback leaves the new
		// priority in place. Any failure is rethrown as IllegalArgumentException carrying only its
		// message.
		try {
			process.setPriorityInt(context, priority);
			BxSystemHelper.getSystem(context).getAuditHelper().doProcessPriorityChangeCallback(process);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public String getOriginator() {
		return (String) BxAttributes.ORIGINATOR.getValue(context, process);
	}
	
	public String getOriginatorName() {
		return (String) BxAttributes.ORIGINATOR_NAME.getValue(context, process);
	}

	public String getActivityType(String activityName) {
	    PmTask task = this.findActivity(context, activityName, process);

	    // Try the instance attr and work up the proto pmtask chain until a non-null value is reached.
		String type = (String) BxAttributes.TASK_TYPE.getValue(context, task);
		// The climb starts at the prototype's parent, not at the prototype itself. The result is
		// null if no ancestor has a type.
		if (type==null) {
		    PmTask parent = task.getPrototype(context).getParent(context);
			while (parent!=null) {
				type = (String) BxAttributes.TASK_TYPE.getValue(context, parent);
				if (type!=null) {
					break;
				}
				parent = parent.getParent(context);
			}
		}
		
	    return type;
	}

	public XMLGregorianCalendar getActivityStartTime(String activityName) {
		XMLGregorianCalendar result = null;
		
	    PmTask task = findActivity(context, activityName, process);
		Date startDate = task.getStartDate(context);
		// An activity that has not started gives null rather than an error.
		if (startDate != null) {
			result = createDatetime(startDate, true);
		}
		
		return result;

	}
	
	public XMLGregorianCalendar getActivityCompletionTime(String activityName) {
		XMLGregorianCalendar result = null;
		
	    PmTask task = findActivity(context, activityName, process);
		Date completionDate = task.getCompletionDate(context);
		if (completionDate != null) {
			result = createDatetime(completionDate, true);
		}
		
		return result;

	}

	/**
	 * Returns the deadline of the activity specified by the activityName parameter, or null if none is present.
	 */
	public XMLGregorianCalendar getActivityDeadline(String activityName) {
		XMLGregorianCalendar result = null;
		
	    PmTask task = findActivity(context, activityName, process);
	    
	    Date deadline = BxAttrHelper.getDeadline(context, task, false);
	    if (deadline!=null)
	    	result = createDatetime(deadline, true);
		
		return result;
	}

	public String getActivityState(String activityName) {
		
	    PmTask task = findActivity(context, activityName, process);

		return BxState.State.findName(task.getState(context));
	}

	public Serializable getActivityAttribute(String activityName, String attributeName) {
		PmTask task = findActivity(context, activityName, process);
		// The bare attribute name is given the "$bx_ua:" prefix. getActivityArrayAttribute reads
		// the same keys and casts to List instead.
		return (Serializable) BxAttributes.getValue(context, task, 
			new StringBuilder().append("$bx_ua:").append(attributeName).toString());
	}

	public List getActivityArrayAttribute(String activityName, String attributeName) {
		PmTask task = findActivity(context, activityName, process);
		return (List) BxAttributes.getValue(context, task, new StringBuilder().append("$bx_ua:")
				.append(attributeName).toString());
	}
	
	/**
	 * The loop counter is 1-based, so counter 3 gives index 2. The result is 0 when there is no
	 * enclosing counter, the counter is unset, or the variable is missing, so 0 can also mean the
	 * first iteration.
	 */
	public Integer getActivityLoopIndex() {
		Integer result = 0;
		
		try {
			// The search for the counter name starts at the prototype of the current work unit and
			// moves upward.
			PmWorkUnit wu = BxAttributes.COUNTER_NAME.lookupAbove(context, currentWu.getPrototype(context));
			if (wu!=null) {
				String counterName = (String) BxAttributes.COUNTER_NAME.getValue(context, wu);
				
				Integer loopCounter = (Integer)BxVariableHelper.lookupUntypedRawValue(context, counterName, currentWu);
				if (loopCounter == null) {
					result = 0;
				} else {
					result = loopCounter-1; // This should reference the index number relative to 0
				}
			} 
		} catch (VariableNotFoundException x) {
			
			//Don't do anything.  If we can't get this, we will just default to 0, 
			//which is probably better than throwing an exception.  
			
			result = 0;
		
		} 
		
		return result;
	}

	/**
	 * Asks the for-each enclosing each matching activity instance to add instances. Returns true
	 * if at least one event was sent. An activity name with no instance in scope throws rather
	 * than returning false.
	 */
	public boolean addActivityLoopAdditionalInstances(String activityName,
			int additionalInstances) {
		boolean result = false;
		
		//Get the multi instance task that we are interested in modifying.
		List<PmTask> tasks = findRelativeActivities(context, activityName, process, (PmControl) currentWu);
		
		//Notify the task as long as we haven't notified the tasks parent.
		Set<PmWuId> alreadyNotified = new HashSet<PmWuId>();
		for (PmTask task : tasks) {
			//Now we need to find the BxForEach that is responsible for the activity instance that we found.
			PmTask forEach = null;
			PmTask parent = task;
			// The walk includes the task itself and stops at the nearest enclosing for-each.
			while (parent!=null) {
				if (parent.isBehaviorInstanceof(context, BxForEachBehavior.class)) {
					forEach = parent;
					break;
				}
				parent = parent.getParent(context);
			}
			
			// 3001: state code of the for-each task that accepts additional instances
			if (forEach!=null && 3001 == forEach.getState(context)) {
				// The for-each task is expected to be a PmMultiInstanceTask.
				PmWuId id = ((PmMultiInstanceTask) forEach).getMasterId(context);
				if (!alreadyNotified.contains(id)) {
					// 120: model event code for adding loop instances
					forEach.invokeModelEvent(context, PmModelEventFactory.newEvent(
							120,
							currentWu, new Integer(additionalInstances)));
					BxLogger log = BxSystemHelper.getSystem(context).getLog();
					if (log.isDebugEnabled()) {
						log.debug(
								new StringBuilder()
										.append("adding ")
										.append(additionalInstances)
										.append(" additional loop instances to [")
										.append(forEach.getId().getURI(context))
										.append("] from [")
										.append(currentWu.getId().getURI(context))
										.append("]").toString());
					}
					result = true;
					alreadyNotified.add(id);
				}
			}
		}
		return result;
	}   

    /** 
     * Updates the value of the given context variable.
     * @param varName name of context variable whose value is to be set - required.
     * @param data the value to set for the context variable - may be null.
     *             
     */
	public void setContextVariable(String varName, EObject data) {
        // The value is kept as a serialized string on the outermost process, so every sub-process
        // reads and writes the same variable.
        PmProcessInstance mainProc = getMainProcess(process);
        String attrName =  new StringBuilder().append("$bx_con:").append(varName).toString();
        String stringValue = null;
        // The attribute is defined on first use and then overwritten below with the serialized
        // string.
        if (!mainProc.isAttributeDefined(context, attrName))
            mainProc.defineAttribute(context, attrName, JavaDataTypes.STRING, data, null);

        // Validation and serialization both happen before the attribute is written. Null data
        // stores null.
        if (data!=null) {
            BxCDSSerializer serializer = BxSystemHelper.getSystem(context).getBxCDSserializer();
            serializer.validateCDSObject(data);
            stringValue = serializer.serialize(data);
        }
        BxLogger log = BxSystemHelper.getSystem(context).getLog();
        if (log.isDebugEnabled())
            log.debug(context, currentWu, new StringBuilder().append("updating context var [").append(varName).append("] with [").append(stringValue).append("]").toString(), null);
        mainProc.setAttributeValue(context, attrName, stringValue);
	}

    /**
     * Retrieves the current value of the given context variable.
     * @param varName name of context variable whose value is to be retrieved - required.
     * @param className name of the CDP entity class of the returned value - required.
     * @return the current value of the context variable, or null if it has no value
     * @throws IllegalStateException if the CDP entity of the context variable does not match the className parameter
     */
	public EObject getContextVariable(String varName, String className) {
        EObject result = null;
        PmProcessInstance mainProc = getMainProcess(process);
        String attrName =  new StringBuilder().append("$bx_con:").append(varName).toString();
        // With no stored value the result is null and no class check is made.
        String stringValue = (String)BxAttributes.getValue(context, mainProc, attrName);
        if (stringValue!=null) {
            result = BxSystemHelper.getSystem(context).getBxCDSserializer().deserialize(stringValue);
            // The match is an exact comparison of instance class names. A mismatch throws with no
            // message.
            if (!result.eClass().getInstanceClassName().equals(className))
                throw new IllegalStateException();
        }
        return result;
	}
	
	/**
	 * Recurses to the root process. A process with no parent is returned as is.
	 */
	private PmProcessInstance getMainProcess(PmProcessInstance process) {
	    if (process.getParentProcess(context)!=null)
	        return getMainProcess(process.getParentProcess(context));
	    else
	        return process;
	}

    /**
     * Finds the task instance to which the given activity name resolves given the current
     * work unit.  This is done on a best fit approach.
     * @param context PM context
     * @param activityName the target activity name - for example "myTask.do"
     * @param instance the process containing the target task instances
     * @return PM task
     * @see #findBestFit(PmContext, List)
     * @see #findRelativeActivities(PmContext, String, PmProcessInstance, PmControl)
     */
	protected PmTask findActivity(PmContext context, String activityName, PmProcessInstance instance) {
		return findActivity(context, activityName, instance, currentWu);
	}

	/**
	 * @param context PM context
	 * @param activityName the target activity name - for example "myTask.do"
	 * @param instance the process containing the target task instances
     * @param currentWu work unit relative to which the best fit is calculated.  Can be null.
     * @return PM task
     * @see #findBestFit(PmContext, List)
     * @see #findRelativeActivities(PmContext, String, PmProcessInstance, PmControl)
     */
	public static PmTask findActivity(PmContext context, String activityName, PmProcessInstance instance, PmWorkUnit currentWu) {
	    List<PmTask> tasks;
	    // With no work unit there is no scope filtering, so every instance is a candidate. If
	    // several definitions share the name, only the first is used.
	    if (currentWu == null) { 
	        PmProcessDefinition processDef = instance.getDefinition(context);
	        List<PmTask> taskDefs = processDef.getControlsByName(context, PmTask.class, activityName);
	        if (taskDefs.size() == 0) {
	            throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_ACTIVITY_NAME.format(
	                    new Object[] { activityName }));
	        }
	        tasks = instance.getAllInstancesOfDefinitionControl(context, taskDefs.get(0));
	    } else {
	        tasks = findRelativeActivities(context, activityName, instance, (PmControl)currentWu);
	    }

	    if (tasks.size() == 0) {
			throw new IllegalStateException(BxMessageBundle.QUERY_NO_ACTIVITY_INSTANCE.format(
					new Object[] { activityName }));
		}
	    // The result is null only when no task has either a start or a completion date.
	    PmTask task = findBestFit(context, tasks);
		if (task==null) {
			throw new IllegalStateException(BxMessageBundle.QUERY_NO_ACTIVITY_INSTANCE.format(
					new Object[] { activityName }));
		}
		return task;
	}

    /**
     * <p>Finds the best fitting task instance from the specified list according to the following logic:
     * <p><ol>
     * <li>select task where started=true && complete=false and group select by greatest start time
     * <li>select task where started=true && complete=true and group select by greatest completion time
     * <li>select task where started=false && complete=true and group select by greatest completion time
     * </ol>
     * <p>
     * @param context PM context
     * @param tasks a list of PM Task instances from which the best fit is selected
     * @return PM Task
     */
	public static PmTask findBestFit(PmContext context, List<PmTask> tasks) {
	    PmTask bestStart = null;
	    Date bestStartTime = null;
	    PmTask bestEnd = null;
	    Date bestEndTime = null;
	    PmTask bestOnlyEnd = null;
	    Date bestOnlyEndTime = null;
	    for (PmTask task : tasks) {
		    Date startDate = task.getStartDate(context);
		    Date endDate = task.getCompletionDate(context);
		    if (startDate!=null && endDate==null) {
		        // started  && !complete
		        if (bestStartTime==null || startDate.after(bestStartTime)) {
		            bestStart = task;
		            bestStartTime = startDate;
		        }
		    } else if (startDate!=null && endDate!=null) {
		        // started && complete
		        if (bestEndTime==null || endDate.after(bestEndTime)) {
		            bestEnd = task;
		            bestEndTime = endDate;
		        }
		    } else if (startDate==null && endDate!=null) {
		        // !started && complete
		        if (bestOnlyEnd==null || endDate.after(bestOnlyEndTime)) {
		            bestOnlyEnd = task;
		            bestOnlyEndTime = endDate;
		        }
		    }
	    }
	    return bestStart!=null ? bestStart : (bestEnd!=null ? bestEnd : bestOnlyEnd);
	}

    /**
     * @param context PM context - required
     * @param activityName name of the activity whose instances are to be looked up - required
     * @param instance the process whose tasks are to be looked up - required
     * @param relativeTo work unit relative to which the calculation occurs - required
     * @return a list containing at least one task instance - note an exception is thrown if the list is empty!
     * @throws IllegalArgumentException if activityName doesn't name an activity of the process
     * @throws IllegalStateException if no task instances are found
     */
	protected static List<PmTask> findRelativeActivities(PmContext context, String activityName, PmProcessInstance instance, PmControl relativeTo) {
	    PmProcessDefinition processDef = instance.getDefinition(context);
	    List<PmTask> taskDefs = processDef.getControlsByName(context, PmTask.class, activityName);
	    if (taskDefs.size() == 0) {
	        throw new IllegalArgumentException(BxMessageBundle.QUERY_INVALID_ACTIVITY_NAME.format(
	                new Object[] { activityName }));
	    }
	    List<PmTask> tasks = instance.getAllInstancesOfDefinitionControl(context, taskDefs.get(0));
	    if (tasks.size() == 0) {
	        throw new IllegalStateException(BxMessageBundle.QUERY_NO_ACTIVITY_INSTANCE.format(
	                new Object[] { activityName }));
	    }
	    
	    List<PmTask> result = new ArrayList<PmTask>();

		// Visibility works in both directions. A task qualifies if it lies in the scope of
		// relativeTo, or if relativeTo lies in the task's own scope.
		PmWorkUnit relativeToScope = BxSignalBehavior.getVisibilityScope(context, relativeTo);

		for (PmTask task : tasks) {
			if (BxSignalBehavior.inScope(
					context,
					relativeToScope,
					task)) {
				result.add(task);
			} else if (BxSignalBehavior.inScope(
					context,
					BxSignalBehavior.getVisibilityScope(context, task),
					relativeTo)) {
				result.add(task);
			}
		}
		
		// Callers can rely on a non-empty list.
		if (result.size() == 0) {
		    throw new IllegalStateException(BxMessageBundle.QUERY_NO_ACTIVITY_INSTANCE.format(
		            new Object[] { activityName }));
		}

	    return result;
	}

	/**
	 * Create a XMLGregorianCalendar object with timezone offset.
	 * 
	 * @param date The specified date object.
	 * @param addTimezone if timezone needs to be added.
	 * @return the calendar for the given date
	 */
	private XMLGregorianCalendar createDatetime(Date date, boolean addTimezone) {
		GregorianCalendar calendar = new GregorianCalendar();
		// Clearing first means every field comes from the given date alone.
		calendar.clear();
		calendar.setTime(date);

		// Integer.MIN_VALUE is DatatypeConstants.FIELD_UNDEFINED, which leaves the timezone unset.
		int timezone = Integer.MIN_VALUE;
		if (addTimezone) {
			// The offset is in minutes, including daylight saving. A +3600000 ms zone plus
			// +3600000 ms DST gives 120.
			timezone = (calendar.get(GregorianCalendar.ZONE_OFFSET) + calendar
					.get(GregorianCalendar.DST_OFFSET))
					/ MINUTE;
		}

		// Calendar months are 0-based, while XML months run from 1 to 12.
		return createDatetime(calendar.get(GregorianCalendar.YEAR), calendar
				.get(GregorianCalendar.MONTH) + 1, calendar
				.get(GregorianCalendar.DAY_OF_MONTH), calendar
				.get(GregorianCalendar.HOUR_OF_DAY), calendar
				.get(GregorianCalendar.MINUTE), calendar
				.get(GregorianCalendar.SECOND), calendar
				.get(GregorianCalendar.MILLISECOND), timezone);
	}

	private XMLGregorianCalendar createDatetime(int year, int month, int day,
			int hours, int minutes, int seconds, int milliseconds, int timezone) {

		return BxSystemHelper.getSystem(context).getDatatypeFactoryInstance()
				.newXMLGregorianCalendar(year, month, day, hours, minutes,
						seconds, milliseconds, timezone);
	}

    public Object getOrgModel() {
        return BxAuthHelper.getOrgModel(BxSystemHelper.getSystem(context), -1);
    }

    public Object getOrgModelByVersion(int version) {
        return BxAuthHelper.getOrgModel(BxSystemHelper.getSystem(context), version);
    }

	public String getModuleName() {
	    return process.getPrototype(context).getModule(context).getName(context);
	}

	public String getModuleVersion() {
	    return BxVersionHelper.getVersion(context, process.getPrototype(context).getModule(context));
	}

	public void auditLog(String message) {
        HashMap map = new HashMap();
        // When platform attributes are present, element 0 is the correlation id and element 1 is
        // the context id. Otherwise both come from the process attributes.
        String[] attrs = BxSystemHelper.getSystem(context).getPlatformAttrs();
        if (attrs!=null) {
        	map.put("correlationId", attrs[0]);
        	map.put("contextId", attrs[1]);
        } else {
        	map.put("correlationId", BxAttributes.PLATFORM_CORRELATION_ID.getStringValue(context, process));
        	map.put("contextId", BxAttributes.PLATFORM_CONTEXT_ID.getStringValue(context, process));
        }
        BxSystemHelper.getSystem(context).getLog().audit(context, currentWu, map, message);
	}

	public String getApplicationName() {
		return (String) BxAttributes.APP_NAME.getValue(context, process.getPrototype(context).getModule(context));
	}

	public Logger getLogger() {
	    // Created once and cached, with a name like "<application>.<process name>".
	    if (logger==null)
	        logger = LoggerFactory.getLogger(new StringBuilder().append(getApplicationName()).append(".").append(getName()).toString());
	    return logger;
	}

	public String getParentProcessId() {
		String result = null;
	    if (process.getParentProcess(context)!=null) {
	    	result = process.getParentProcess(context).getId().getURI(context);
	    }		
		return result;
	}

	/**
	 * A top-level process gives null here rather than its own id.
	 */
	public String getMasterProcessId() {
		String result = null;
	    if (process.getParentProcess(context)!=null) {
	    	result = getMainProcess(process).getId().getURI(context);
	    }		
		return result;
	}
}
