/*
 * Builds audit records for process, task, link, module, migration and sub-process events and hands
 * them to the event listeners registered on the BxSystem found through the shared context. Each
 * public entry point fetches the listener list and returns early when it is empty. Most entry
 * points also skip work units that are not persistent. Task and link events first narrow the list
 * by each filtered listener's criteria, and build the info object only when a listener remains.
 * The make*Info builders share setCommonInfo for process, module, application and correlation
 * fields. Process-level callbacks switch the thread's class loader around listener calls and log
 * listener failures rather than propagating them.
 */
package com.tibco.bx.core.audit;

import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxExtEventListener;
import com.tibco.bx.api.monitor.BxFilteredEventListener;
import com.tibco.bx.api.monitor.BxGlobalSignalAppInfo;
import com.tibco.bx.api.monitor.BxLinkInfo;
import com.tibco.bx.api.monitor.BxLinkState;
import com.tibco.bx.api.monitor.BxMigrationInfo;
import com.tibco.bx.api.monitor.BxModuleInfo;
import com.tibco.bx.api.monitor.BxProcessInfo;
import com.tibco.bx.api.monitor.BxProcessState;
import com.tibco.bx.api.monitor.BxProcessTemplateInfo;
import com.tibco.bx.api.monitor.BxStarterInfo;
import com.tibco.bx.api.monitor.BxTaskInfo;
import com.tibco.bx.api.monitor.BxTaskState;
import com.tibco.bx.api.services.BxExtExecServiceAgent;
import com.tibco.bx.api.services.BxInvocationInfo;
import com.tibco.bx.api.services.BxWireInvocationInfo;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxProcessTemplateInstance;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.bx.core.behaviors.process.BxCommandData;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxVersionHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.util.type.TypeNameImpl;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.data.sys.PmDataSystem;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.token.PmToken;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.api.util.attr.filters.PmFilterIndexedAttrsByDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Default audit implementation behaviors.
 *
 */
public class BxAuditHelperImpl extends BxAuditHelper
{
    /**
     * Session context used by every builder and callback to read attributes, prototypes and the
     * BxSystem. It is fixed at construction, so one helper serves one context.
     */
    protected PmContext context;
    /**
     * Replacement reported by filterName for internal names; it is a single space rather than null
     * or empty.
     */
    protected String defaultValue = " ";
    
    public BxAuditHelperImpl(PmContext context)
    {
        this.context = context;
    }

    /**
     * Get the expanded token info
     */
    private static String expandToken(PmToken token, PmTask workingTask, PmContext context)
    {        
        // The token id is written first; each ancestor's path index is then put in front, so the
        // result reads root-first.
        StringBuffer buf = new StringBuffer();
        buf.append(token.getId());
        // When the working task's prototype parent has trait flag 1, only the bare token id is
        // returned and the ancestry walk is skipped.
        if (BxAttributes.getTrait(context,
                              workingTask.getPrototype(context).getParent(context),
                              1)) {
            return buf.toString();
        }
        // Worked example: token id 7, parent path index 2, grandparent path index 0. The buffer
        // goes "7", then "27", then "2.7", then "02.7", then "0.2.7". The dot is always inserted
        // at position 1, just after the prepended index.
        for (PmToken parent = token.getParentToken(); parent != null;
                parent = parent.getParentToken()) {
            buf.insert(0, parent.getPathIndex());
            buf.insert(1 , '.');
        }
        return buf.toString();
    }
    
    /**
     * Only persistent work units are audited.
     */
    protected boolean needsAudit(PmWorkUnit wu) {
        // Gate used by the link, task, process and sub-process callbacks. Module, global-signal
        // and migration callbacks do not call it, so they report regardless of execution mode.
        return PmExecMode.PERSISTENT.equals(wu.getId().getExecMode());
    }
    
    /**
     * evalScheduled is passed through to the info and is also used to drop listeners that filter
     * out scheduled evaluations.
     */
    public void auditLinkEvent(PmLink workingLink, PmTask toTask, boolean evalScheduled) {
        if (needsAudit(workingLink)) {
            // The listener list is read from the system on every call, so listeners registered
            // later are picked up on the next event.
            List<BxEventListener> listeners = BxSystemHelper.getSystem(context).getEventListeners();
            if (listeners.isEmpty()) {
                return;
            }
            List<BxEventListener> filteredListeners = new ArrayList<BxEventListener>();
            
            // The state and the next task's XPDL id are computed before filtering because the
            // filter conditions below depend on them.
            BxLinkState state = BxLinkState.findState(workingLink.getState(context));
            String nextExternalId = (String) BxAttributes.XPDL_ID.getValue(context, toTask);
            String priorStep = null;
            // The prior step is resolved only when the system tracks it; otherwise it stays null,
            // and listeners filtering on prior step are dropped.
            if (BxSystemHelper.getSystem(context).trackPriorStep()) {
                PmTask source = workingLink.getFromTask(context);
                // A source task with trait flag 1024 reports its own URI. Otherwise PRIOR_STEP_OUT
                // is tried first, with PRIOR_STEP_IN as the fallback when OUT is unset.
                if (BxAttributes.getTrait(context, source, 1024)) {
                    priorStep = source.getId().getURI(context);
                } else {
                    priorStep = (String) BxAttributes.PRIOR_STEP_OUT.getValue(context, source);
                    if (priorStep == null) {
                        priorStep = (String) BxAttributes.PRIOR_STEP_IN.getValue(context, source);
                    }
                }
            }
            
            // Plain listeners always receive the event. A filtered listener is skipped when any
            // one of its four conditions rejects the event.
            for (BxEventListener listener : listeners) {
                if (listener instanceof BxFilteredEventListener) {
                    BxFilteredEventListener fl = (BxFilteredEventListener) listener;
                    // The rejecting cases are: it wants an XPDL id on the next task and there is
                    // none; it wants only unscheduled evaluations and this one is scheduled; it
                    // names a link state other than the current one; or it wants a prior step and
                    // none was resolved.
                    if ((fl.filterLinkByNextTaskXpdlId() && (nextExternalId == null)) ||
                        (fl.filterLinkByEvalNotScheduled() && evalScheduled) ||
                        ((fl.filterLinkByState() != null) && !(state.equals(fl.filterLinkByState()))) ||
                        (fl.filterLinkByPriorStep() && (priorStep == null))) {
                        continue;
                    } else {
                        filteredListeners.add(listener);
                    }
                } else {
                    filteredListeners.add(listener);
                }
            }

            // The link info is built once and the same instance is passed to every accepted
            // listener.
            if (!filteredListeners.isEmpty()) {
                BxLinkInfo info = makeLinkInfo(workingLink, toTask, priorStep, evalScheduled);
                for (BxEventListener listener : filteredListeners) {
                    listener.linkEvaluated(info, state);
                }
            }
        }
    }
    
    /**
     * Filter on event type.
     *
     * @param listeners Set of listeners to be filtered
     * @param externalId the external ID of the task
     * @param taskType the activity type
     * @param type the task event type
     * @param taskState the state of the task triggering the event
     * @param extended true if we are sending it to an extended listener only
     * @param eventType the type of task listener event to filter only for listeners interested in that type of event
     * @return the list of listeners to fire the event
     */
    private static List<BxEventListener> filterListeners(List<BxEventListener> listeners,
                                                     String externalId,
                                                     String taskType,
                                                     BxAuditHelper.TaskEventType type,
                                                     BxTaskState taskState,
                                                     boolean extended,
                                                     BxFilteredEventListener.EventType eventType)
    {
        // Always returns a new list, never the input, so callers may keep it separately from the
        // system's listener list.
        List<BxEventListener> filteredListeners = new ArrayList<BxEventListener>();
        if (listeners.isEmpty()) {
            return filteredListeners;
        }
        for (BxEventListener listener : listeners) {
            // In extended mode the scan stops at the first listener that is not a
            // BxExtEventListener and returns only the listeners accepted before it. Callers rely
            // on this, because the result is later cast to BxExtEventListener.
            if (extended) {
                if (!(listener instanceof BxExtEventListener)) {
                    // stop right there - all listeners must be extended for this type of event
                    return filteredListeners;
                }
            }
            // The task-state condition applies only to AFTER events; for other types taskState is
            // null and the set check is skipped.
            if (listener instanceof BxFilteredEventListener) {
                BxFilteredEventListener fl = (BxFilteredEventListener)listener;
                // Worked example: a filtered listener with filterByXpdlId set receives no event
                // for a task whose externalId is null. An AFTER event in state FAULTED passes only
                // a listener whose state set is null or contains FAULTED.
                if ((fl.filterByXpdlId() && externalId == null) ||
                    (fl.filterByTaskType() && taskType == null) ||                                                                                                            
                    (BxAuditHelper.TaskEventType.AFTER.equals(type) &&                                    
                     ( (fl.filterByTaskState() != null) &&
                        (!fl.filterByTaskState().contains(taskState)) ) ) ||
                    (eventType != null && !fl.isEventEnabled(eventType))                                                            
                    ) {
                     continue;
                } else {
                    filteredListeners.add(listener);
                }
            } else {
                filteredListeners.add(listener);
            }           
        }
        return filteredListeners;
   } 
                                          
    /**
     * priorStep, extendedMessage and retryTime are copied into the info only for the event types
     * that use them. extendedMessage is used by HALT and RETRY, and retryTime by RETRY.
     */
    public void auditTaskEvent(PmTask workingTask, BxAuditHelper.TaskEventType type, String priorStep,
            String extendedMessage, String retryTime) {
        if (needsAudit(workingTask)) {
            List<BxEventListener> listeners = BxSystemHelper.getSystem(context).getEventListeners();
            if (listeners.isEmpty()) {
                return;
            }

            // These two values drive both listener filtering and the info's external id and task
            // type, so they are resolved before filtering.
            String externalId = (String) BxAttributes.XPDL_ID.getValue(context, workingTask);      
            String taskType = BxAttributes.TASK_TYPE.getStringValue(context, workingTask);
            PmWorkUnit visibleTask = null;
            
            // A RETRY on a task with no XPDL id borrows the id, type and later the name from the
            // nearest work unit above it that defines one. If none exists, the values stay null.
            if (type.equals(BxAuditHelper.TaskEventType.RETRY) && externalId == null) {
                visibleTask = BxAttributes.XPDL_ID.lookupAbove(context, workingTask);
                if (visibleTask != null) {
                    externalId = BxAttributes.XPDL_ID.getStringValue(context, visibleTask);
                    taskType = BxAttributes.TASK_TYPE.getStringValue(context, visibleTask);
                }
            }
            
            List<BxEventListener> filteredListeners;
            BxTaskState status = null;
            // The task state is read only for AFTER events; for other types it stays null, which
            // filterListeners ignores.
            if (type.equals(BxAuditHelper.TaskEventType.AFTER)) {
                status = BxTaskState.findState(workingTask.getState(context));
            }
                            
            // UPDATE and HALT events go to every listener unfiltered. A HALT with no task type
            // reports a single space instead of null.
            if (type.equals(BxAuditHelper.TaskEventType.UPDATE) || type.equals(BxAuditHelper.TaskEventType.HALT) ) {
                if (type.equals(BxAuditHelper.TaskEventType.HALT) && taskType == null) {
                    taskType = " ";
                }
                filteredListeners = listeners;
            } else {
                // external is signalled by two different task events for scheduling purposes, so check this just to make sure
                boolean external = BxAuditHelper.TaskEventType.EXTERNAL.equals(type) ||
                    BxAuditHelper.TaskEventType.EXTERNAL_SCHEDULED.equals(type);
                // Both EXTERNAL and EXTERNAL_SCHEDULED run in extended mode and additionally
                // require the listener to enable EVENT_SCHEDULING.
                filteredListeners = filterListeners(listeners,
                                                    externalId,
                                                    taskType, 
                                                    type,
                                                    status,
                                                    external,
                                                    external ? BxFilteredEventListener.EventType.EVENT_SCHEDULING : null);
            }
            // Each case calls a different listener method. The EXTERNAL casts hold because
            // extended filtering admitted only BxExtEventListener instances.
            if (!filteredListeners.isEmpty()) {
                BxTaskInfoImpl info = makeTaskInfo(workingTask, priorStep, externalId, taskType, type);
                switch (type) {
                    case BEFORE:
                        for (BxEventListener listener : filteredListeners) {
                            listener.beforeExecution(info);
                        }
                        break;
                    case AFTER:
                        // For a faulted task, the stored FAULT value supplies the extended message
                        // when it is present. The value is cast to RuntimeException, so the
                        // attribute is expected to hold one.
                        if (BxTaskState.FAULTED.equals(status)) {
                            RuntimeException ex = (RuntimeException) BxAttributes.FAULT.getValue(context, workingTask);
                            if (ex != null) {
                                info.setExtendedMessage(ex.getLocalizedMessage());
                            }
                        }
                        for (BxEventListener listener : filteredListeners) {
                            listener.afterExecution(info, status);
                        }
                        break;
                    case UPDATE:
                        for (BxEventListener listener : filteredListeners) {
                            listener.taskUpdated(info);
                        }
                        break;
                    case HALT:
                        info.setExtendedMessage(extendedMessage);
                        for (BxEventListener listener : filteredListeners) {
                            listener.haltTriggered(info);
                        }
                        break;
                    case RETRY:
                        // visibleTask is non-null only when the XPDL id was borrowed above, so the
                        // reported name then matches the borrowed id and type.
                        if (visibleTask != null) {
                            info.setName(visibleTask.getPrototype(context).getName(context));
                        }
                        info.setExtendedMessage(extendedMessage);
                        info.setRetryTime(retryTime);
                        for (BxEventListener listener : filteredListeners) {
                            listener.retryPending(info);
                        }
                        break;
                    case EXTERNAL_SCHEDULED:
                        for (BxEventListener listener : filteredListeners) {
                            ((BxExtEventListener)listener).eventScheduled(info);
                        }
                        break;
                        
                    case EXTERNAL:
                        for (BxEventListener listener : filteredListeners) {
                            ((BxExtEventListener)listener).eventExecuting(info);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Names beginning with "_BX_" are hidden. For example, "_BX_gateway" is reported as " ", while
     * "Approve" passes through unchanged. The name must not be null.
     */
    protected String filterName(String name) {
        if (name.startsWith("_BX_")) {
            return defaultValue;
        } else {
            return name;
        }
    }
    
    /**
     * The info carries both sides of the link: the link's own name, URI and XPDL id, and the
     * target task's XPDL id, type, filtered name and URI.
     */
    public BxLinkInfo makeLinkInfo(PmLink workingLink, PmTask toTask, String priorStep, boolean evalScheduled) {

        BxLinkInfoImpl info = new BxLinkInfoImpl();
        // Correlation data is not set for links; the last argument is false.
        setCommonInfo(context, workingLink.getProcess(context), info, false, false);        
        info.setName(workingLink.getPrototype(context).getName(context));
        info.setInternalId(workingLink.getId().getURI(context));
        info.setExternalId(BxAttributes.XPDL_ID.getStringValue(context, workingLink));
        info.setNextExternalId(BxAttributes.XPDL_ID.getStringValue(context, toTask));
        info.setNextType(BxAttributes.TASK_TYPE.getStringValue(context, toTask));
        info.setNextName(filterName(toTask.getPrototype(context).getName(context)));
        info.setNextStep(toTask.getId().getURI(context));
        info.setPriorStep(priorStep);
        info.setEvalScheduled(evalScheduled);
        return info;
    }

    /**
     * When externalId or taskType is null, this falls back to the task's own attributes.
     * auditTaskEvent passes values it may already have borrowed from an ancestor.
     */
    public BxTaskInfoImpl makeTaskInfo(PmTask workingTask, String priorStep, String externalId, String taskType, BxAuditHelper.TaskEventType eventType) {
        PmProcess process = workingTask.getProcess(context);
        BxTaskInfoImpl info = new BxTaskInfoImpl();
        // The name is filtered here, but a RETRY with a borrowed ancestor later overwrites it with
        // that ancestor's unfiltered name.
        info.setName(filterName(workingTask.getPrototype(context).getName(context)));
        setCommonInfo(context, process, info, false, true);
        info.setPriorStep(priorStep);
        info.setExternalId(externalId == null ? BxAttributes.XPDL_ID.getStringValue(context, workingTask) : externalId);
        info.setTaskType(taskType == null ? BxAttributes.TASK_TYPE.getStringValue(context, workingTask) : taskType);
        // Every instance of a multi-instance task reports the master's URI as its internal id, so
        // all iterations share one id.
        info.setInternalId(workingTask.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)
                           ? ((PmMultiInstanceTask) workingTask).getMasterId(context).getURI(context)
                           : workingTask.getId().getURI(context));
        // The prototype parent decides whether this task sits inside a multi-instance task. The
        // runtime parent then supplies the iteration number and the master id reported as the
        // parent internal id.
        PmTask parent = workingTask.getPrototype(context).getParent(context);
        if (parent != null && parent.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE)) {
            PmTask parentInst = workingTask.getParent(context);
            info.setIteration(((PmMultiInstanceTask)parentInst).getInstanceNum(context));
            info.setParentInternalId(((PmMultiInstanceTask)parentInst).getMasterId(context).getURI(context));
        }
        // The token is optional; without one, the info's token is left unset.
        PmToken pmtoken = workingTask.getToken(context);
        if (pmtoken != null) {
            info.setToken(expandToken(pmtoken, workingTask, context));
        }
        // Host task name is read only when the host task type is defined on the task.
        if (BxAttributes.HOST_TASK_TYPE.isDefined(context, workingTask)) {
            info.setHostTaskType(BxAttributes.HOST_TASK_TYPE.getStringValue(context, workingTask));
            info.setHostTaskName(BxAttributes.HOST_TASK_NAME.getStringValue(context, workingTask));
        }  
        
        // GOREF values are collected only while the process carries trait flag 1. Clearing it
        // below means only the first task event after the flag is set pays for the attribute scan.
        if (BxAttributes.getTrait(context, process, 1)) {
            //traverse the process for GOREF data
            ArrayList<String> gorefs = new ArrayList<String>();
            // Single GOREF attributes contribute their value's string form; null values are
            // skipped.
            DataType gorefType = (DataType) ((PmDataSystem) context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(new TypeNameImpl("com.tibco.bx","GOREF"));
            List<PmAttribute> gorefAttrs = ((PmProcessInstance) process).getAttributes(context, new PmFilterIndexedAttrsByDataType(gorefType));
            for (PmAttribute gorefAttr : gorefAttrs) {
                if (gorefAttr.getValue() != null) {
                    gorefs.add(gorefAttr.getValue().toString());
                }
            }           
            // GOREF_ARRAY attributes contribute each non-null element's string form. A null list
            // is skipped, so the resulting array may be empty but is never null.
            DataType gorefListType = (DataType) ((PmDataSystem) context.getSession().getDataSystemCatalog().getTypeSystem("JAVA")).getType(new TypeNameImpl("com.tibco.bx","GOREF_ARRAY"));
            List<PmAttribute> gorefListAttrs = ((PmProcessInstance) process).getAttributes(context, new PmFilterIndexedAttrsByDataType(gorefListType));
            for (PmAttribute gorefListAttr : gorefListAttrs) {
                @SuppressWarnings("unchecked")
                List<Object> goRefList = (List<Object>) gorefListAttr.getValue();
                if (goRefList == null) {
                    continue;
                }
                for (Object obj : goRefList) {
                    if (obj != null) {
                        gorefs.add(obj.toString());
                    }
                }                
            }  
            
            // Worked example: one GOREF attribute holding A, and one GOREF_ARRAY holding [B, null,
            // C], give {A, B, C}.
            String[] goRefArray = gorefs.toArray(new String[gorefs.size()]);
            info.setGORefs(goRefArray);
            //default to clearing the trait after the first hit
            BxAttributes.setTrait(context, process, 1, false);
        }
        
        // The context is attached only when the process defines AUDIT_INFO, giving listeners
        // access to it only in that case.
        if (BxAttributes.AUDIT_INFO.isDefined(context, process)) {
            info.setContext(context);
        }
        // The flag is set only when PAUSE_MAIN_FLOW is true; otherwise it keeps the info's
        // default.
        if (BxAttributes.PAUSE_MAIN_FLOW.getBooleanValue(context, workingTask)) {
           info.setInterruptsMainFlow(true);
        }
        return info;
    }
    
    /**
     * isExiting is forwarded to setCommonInfo, where it keeps an exiting process from writing
     * platform attributes into the system.
     */
    public BxProcessInfoImpl makeProcessInfo(PmProcessInstance process, boolean isExiting) {
        BxProcessInfoImpl info = new BxProcessInfoImpl();
        makeProcessInfo(info, process, isExiting);
        return info;
    }
    
    /**
     * Shared by the public builder and the sub-process callbacks, which pass in a
     * BxSubProcessInfoImpl so that both get the same process fields.
     */
    private BxProcessInfoImpl makeProcessInfo(BxProcessInfoImpl info, PmProcessInstance process, boolean isExiting) {

        setCommonInfo(context, process, info, isExiting, true);
        setPriority(context, process, info);
        // A live parent process supplies the parent id, activity, template name and module
        // version. Without one, the PARENT_PROCESS_* attributes supply the id, name and activity
        // but no version.
        PmProcess parentProcess = process.getParentProcess(context);
        if (parentProcess != null) {
            info.setParentProcessId(parentProcess.getId().getURI(context));
            info.setParentActivityId(BxAttributes.PARENT_ACTIVITY_ID.getStringValue(context, process));
            info.setParentTemplateName(parentProcess.getPrototype(context).getName(context));
            info.setParentVersion(BxVersionHelper.getVersion(context, parentProcess.getPrototype(context).getModule(context)));
        } else if (BxAttributes.PARENT_PROCESS_ID.isDefined(context, process)) {
            info.setParentProcessId(BxAttributes.PARENT_PROCESS_ID.getStringValue(context, process));
            info.setParentTemplateName(BxAttributes.PARENT_PROCESS_NAME.getStringValue(context, process));
            info.setParentActivityId(BxAttributes.PARENT_ACTIVITY_ID.getStringValue(context, process));
        }
        
        // The process summary is added only for lifecycle status 430; the two true flags are
        // passed straight to BxProcessHelpers.getProcessSummary.
        if (process.getLifeCycleStatus(context) == 430) {
            info.setProcessDetails(BxProcessHelpers.getProcessSummary(context, process, true, true));
        }
        if (BxAttributes.AUDIT_INFO.isDefined(context, process)) {
            info.setContext(context);
        }
        // Process state 4004 marks the info as cancelling; any other state leaves the flag unset.
        if (process.getState(context) == 4004) {
            info.setIsCancelling(true);
        }
        return info;
    }
    
    /**
     * Fills the fields common to every info type. Instance id and checkpoint-restart data are set
     * only when the process is an instance rather than a definition.
     */
    protected void setCommonInfo(PmContext context, PmProcess process, BxInfoImpl info,
            boolean isExiting, boolean setCorrelationData) {
        PmModule module = process.getPrototype(context).getModule(context);
        info.setProcessName(process.getPrototype(context).getName(context));
        info.setModuleName(module.getName(context));
        info.setModuleVersion(BxVersionHelper.getVersion(context, module));
        info.setAppName(BxAttributes.APP_NAME.getStringValue(context, module));
        if (process instanceof PmProcessInstance) {
            info.setProcessInstanceId(process.getId().getURI(context));
            info.setRestartedFromCheckpoint(context, process.getId().getURI(context));
        }
        info.setProcessTemplateId(process.getPrototype(context).getId().getURI(context));
        // Correlation fields are filled only when requested: task and process infos request them,
        // while link and migration infos do not.
        if (setCorrelationData) {
            // In-memory processes read the three platform ids directly from their attributes and
            // never touch the system-level cache.
            if (PmExecMode.IN_MEMORY.equals(process.getId().getExecMode())) {
                info.setCorrelationId(BxAttributes.PLATFORM_CORRELATION_ID.getStringValue(context, process));
                info.setContextId(BxAttributes.PLATFORM_CONTEXT_ID.getStringValue(context, process));
                info.setParentContextId(BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getStringValue(context, process));
            } else {
                // For persistent processes the system may hold cached platform ids as a
                // three-element array: correlation, context, then parent context.
                String[] attrs = BxSystemHelper.getSystem(context).getPlatformAttrs();
                // With no cache, the process's platform attributes are scanned and matched by
                // name. Ids that are absent stay null.
                if (attrs == null) {
                    String correlationId = null;               
                    String contextId = null;               
                    String parentContextId = null;               
                    List<PmAttribute> platformAttrs = process.getAttributes(context, BxAttrHelper.platformFilter);                                  
                    for (PmAttribute platformAttr : platformAttrs) {
                        if (platformAttr.getName().equals(BxAttributes.PLATFORM_CORRELATION_ID.getName())) {
                            correlationId = (String)platformAttr.getValue();
                            info.setCorrelationId(correlationId);
                        } else if (platformAttr.getName().equals(BxAttributes.PLATFORM_CONTEXT_ID.getName())) {
                            contextId = (String)platformAttr.getValue();
                            info.setContextId(contextId);
                        } else if (platformAttr.getName().equals(BxAttributes.PLATFORM_PARENT_CONTEXT_ID.getName())) {
                            parentContextId = (String)platformAttr.getValue();
                            info.setParentContextId(parentContextId);
                        }
                    }
                    // The scanned ids are cached on the system only for a persistent process that
                    // is not exiting, so later calls take the array branch.
                    if (!isExiting && PmExecMode.PERSISTENT.equals(process.getId().getExecMode())) {
                        BxSystemHelper.getSystem(context).setPlatformAttrs(correlationId, contextId, parentContextId);   
                    }
                } else { 
                    // The array is read by fixed index; it must hold at least three entries in
                    // this order.
                    info.setCorrelationId(attrs[0]);  
                    info.setContextId(attrs[1]);          
                    info.setParentContextId(attrs[2]);                   
                }
                
            }
        }
    }
    
    /*
     * Setting the system property com.tibco.bx.showExtendedPriorities to "yes" reports the
     * native priority value. Otherwise the four standard priorities are reported by name and
     * any other value is reported as a custom priority.
     */
    protected static void setPriority(PmContext context, PmProcessInstance process, BxProcessInfoImpl info) {
        if ("yes".equals(System.getProperty("com.tibco.bx.showExtendedPriorities"))){
            info.setPriority(Integer.valueOf(process.getPriorityInt(context)).toString());
        } else {
            // The priority is narrowed to short before comparison with the four standard codes.
            // Any value that matches none of them goes through BxProcessBehavior.toCustomPriority.
            short priorityShort = (short)process.getPriorityInt(context);
            if ((priorityShort == PmPriority.LOW.toCode()) ||
                    (priorityShort == PmPriority.NORMAL.toCode()) ||
                    (priorityShort == PmPriority.HIGH.toCode()) ||
                    (priorityShort == PmPriority.EXCEPTIONAL.toCode())) {
                info.setPriority(process.getPriority(context).toString());
            } else { /* Must be a custom priority when it's not one of the four. */
                info.setPriority(BxProcessBehavior.toCustomPriority(priorityShort));
            }
        }

    }
    
    /**
     * The status decides both the reported state and, through isFinalStatus, whether the process
     * counts as exiting when common info is built.
     */
    public void doProcessStateChangeCallback(PmProcessInstance process, short status,
            BxCommandData commandData, boolean interruptingMainFlow, boolean resumingMainFlow, boolean cascadingCancel) {
        if (!needsAudit(process)) {
            return;
        }
        BxSystem system = BxSystemHelper.getSystem(context);
        List<BxEventListener> listeners = system.getEventListeners();
        if (listeners.size() > 0) {
            // The context class loader and bundle are switched for the process before any listener
            // runs, and the finally block restores them even if building or dispatch fails.
            BxActivityBaseBehavior.ClassLoaderAndBundle clb = BxActivityBaseBehavior.setContextClassLoaderAndBundle(context, process, false);
            try {
                // The CSV activity memory of the process is attached to the info alongside the
                // standard process fields.
                BxProcessInfoImpl info = makeProcessInfo(process, BxProcessBehavior.isFinalStatus(status));
                info.setMemoryInfoForProcess(process.getCsvActivityMemoryInstance());
                // The principal comes from the command data, and COMMAND_DATA is then cleared on
                // the process, so it is read for this one event.
                if (commandData != null) {
                    info.setPrincipalName(commandData.getPrincipalName());
                    info.setPrincipalId(commandData.getGUID());
                    BxAttributes.COMMAND_DATA.setValue(context, process, null);
                }
                if (interruptingMainFlow) {
                    info.setInterruptingMainFlow(true);
                }
                if (resumingMainFlow) {
                    info.setResumingMainFlow(true);
                }
                if (cascadingCancel) {
                    info.setCascadingCancel(true);
                }
                // The sub-process type is decided only for STARTING. A recorded PARENT_PROCESS_ID
                // means detached. Otherwise, a parent id together with a spawner means SYNC, and a
                // parent id without a spawner means ASYNC_ATTACHED.
                BxProcessState state = BxProcessState.findState(status);
                if (BxProcessState.STARTING.equals(state)) {
                    if (BxAttributes.PARENT_PROCESS_ID.isDefined(context, process)) {
                        /* Special-case cross-app detached subprocess */
                        info.setParentProcessId(BxAttributes.PARENT_PROCESS_ID.getStringValue(context, process));
                        info.setSubProcessType(BxProcessInfo.SubProcessType.ASYNC_DETACHED);
                    } else if (info.getParentProcessId() != null) {
                        if (process.getSpawner(context) != null) {
                            info.setSubProcessType(BxProcessInfo.SubProcessType.SYNC);
                        } else {
                            info.setSubProcessType(BxProcessInfo.SubProcessType.ASYNC_ATTACHED);
                        }
                    }
                }
                // All listeners receive the event; there is no filtering for process state
                // changes.
                for (BxEventListener listener : listeners) {
                    listener.processInstanceStateChange(info, state);
                }
            } catch (Exception ex) {
                // A failure in any listener is logged with the process URI and state, and no
                // further listeners are called. The exception does not reach the caller.
                system.getLog().error(context, process, BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                      new Object[] {"Audit event for process instance state change, process id: " +
                                                    process.getId().getURI(context) + "; process state: " +
                                                    BxProcessState.findState(status)}, null, ex);
            } finally {
                BxActivityBaseBehavior.resetContextClassLoaderAndBundle(context, clb, false);
            }
        }
    }

    /**
     * Reports a priority change with a freshly built process info. It uses the same persistence
     * gate, class loader switch and error logging as the state-change callback.
     */
    public void doProcessPriorityChangeCallback(PmProcessInstance process) {
        if (!needsAudit(process)) {
            return;
        }
        BxSystem system = BxSystemHelper.getSystem(context);
        List<BxEventListener> listeners = system.getEventListeners();
        if (listeners.size() > 0) {
            BxActivityBaseBehavior.ClassLoaderAndBundle clb = BxActivityBaseBehavior.setContextClassLoaderAndBundle(context, process, false);
            try {
                BxProcessInfo info = makeProcessInfo(process, false);
                for (BxEventListener listener : listeners) {
                    listener.processInstancePriorityChange(info);
                }
            } catch (Exception ex) {
                system.getLog().error(context, process, BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                      new Object[] {"Audit event for process instance priority change, process id: " +
                                                    process.getId().getURI(context) + "; process  priority: " +
                                                    Integer.valueOf(process.getPriorityInt(context)).toString()}, null, ex);
            } finally {
                BxActivityBaseBehavior.resetContextClassLoaderAndBundle(context, clb, false);
            }
        }
    }

    /**
     * Reports a change of originator. The principal id and name are read from the ORIGINATOR
     * attributes rather than from command data.
     */
    public void doProcessUserChangeCallback(PmProcessInstance process) {
        if (!needsAudit(process)) {
            return;
        }
        BxSystem system = BxSystemHelper.getSystem(context);
        List<BxEventListener> listeners = system.getEventListeners();
        if (listeners.size() > 0) {
            BxActivityBaseBehavior.ClassLoaderAndBundle clb = BxActivityBaseBehavior.setContextClassLoaderAndBundle(context, process, false);
            try {
                BxProcessInfoImpl info = makeProcessInfo(process, false);
                // Both values are cast to String; they are null when the attributes are unset.
                info.setPrincipalId((String) process.getAttributeValue(context, BxAttributes.ORIGINATOR.getName()));
                info.setPrincipalName((String) process.getAttributeValue(context, BxAttributes.ORIGINATOR_NAME.getName()));
                for (BxEventListener listener : listeners) {
                    listener.processInstanceUserChange(info);
                }
            } catch (Exception ex) {
                system.getLog().error(context, process, BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                      new Object[] {"Audit event for process instance priority change, process id: " +
                                                    process.getId().getURI(context) + "; process  priority: " +
                                                    Integer.valueOf(process.getPriorityInt(context)).toString()}, null, ex);
            } finally {
                BxActivityBaseBehavior.resetContextClassLoaderAndBundle(context, clb, false);
            }
        }
    }

    /**
     * No persistence gate applies here. One template info is built per process definition, and the
     * same list and module info are passed to every listener.
     */
    public void doModuleCallback(PmModule module, BxAuditHelper.ComponentEventType eventType) {
        List<BxEventListener> listeners = BxSystemHelper.getSystem(context).getEventListeners();
        if (listeners.size() > 0) {
            List<BxProcessTemplateInfo> templateInfoList = new ArrayList<BxProcessTemplateInfo>();
            // A null definition list yields an empty template list rather than skipping the event.
            List<PmProcessDefinition> procDefinitions = module.getDefinitions(context);
            String appName = BxAttributes.APP_NAME.getStringValue(context, module);
            String appVersion = BxAttributes.APP_VERSION.getStringValue(context, module);
            // The module version reported here is the COMPONENT_VERSION attribute, not the version
            // computed by BxVersionHelper used elsewhere.
            String version = (String)BxAttributes.COMPONENT_VERSION.getValue(context, module);
    
            if (procDefinitions != null) {
                for (PmProcessDefinition procDefinition : procDefinitions) {
                    BxProcessTemplateInfoImpl info = new BxProcessTemplateInfoImpl();
                    info.setAppName(appName);
                    info.setModuleName(module.getName(context));
                    info.setModuleVersion(version);
                    info.setProcessName(procDefinition.getName(context));
                    info.setProcessTemplateId(procDefinition.getId().getURI(context));
    
                    templateInfoList.add(info);
                }
            }
            // The module info pairs the module name and component version with the application
            // name and version.
            BxModuleInfo info = new BxModuleInfo(module.getName(context), version, appName, appVersion);
    
            // The switch runs inside the loop, so each listener receives the same event type.
            // Event types not listed are silently ignored.
            for (BxEventListener listener : listeners) {
                switch (eventType) {
                    case DEPLOY:
                        listener.moduleDeployed(info, templateInfoList);
                        break;
                    case UNDEPLOY:
                        listener.moduleUndeployed(info, templateInfoList);
                        break;
                    case INIT:
                        listener.moduleInitialized(info, templateInfoList);
                        break;
                    case DESTROY:
                        listener.moduleDestroyed(info, templateInfoList);
                        break;
                    default:
                        break;
    	        }
            }
        }
    }

    /**
     * Global-signal application events carry only the application name and version. Event types
     * other than DEPLOY, UNDEPLOY and UPGRADE are ignored.
     */
    public void doGlobalSignalAppCallback(String appName, String appVersion, BxAuditHelper.ComponentEventType eventType)
    {
        List<BxEventListener> listeners = BxSystemHelper.getSystem(context).getEventListeners();
        if (listeners.size() > 0) {
            BxGlobalSignalAppInfo info = new BxGlobalSignalAppInfo(appName, appVersion);
            for (BxEventListener listener : listeners) {
                switch (eventType) {
                    case DEPLOY:
                        listener.globalSignalDeployed(info);
                        break;
                    case UNDEPLOY:
                        listener.globalSignalUndeployed(info);
                        break;
                    case UPGRADE:
                        listener.globalSignalUpgraded(info);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The migration info carries common fields without correlation data, plus the activity name.
     */
    private BxMigrationInfo makeMigrationInfo(PmContext context, PmTask workingTask) {
        BxMigrationInfoImpl info = new BxMigrationInfoImpl();
        setCommonInfo(context, workingTask.getProcess(context), info, false, false);
        // MIGRATION_NAME takes precedence; the prototype name is the fallback when it is unset.
        String activityName = (String) BxAttributes.MIGRATION_NAME.getValue(context, workingTask);
        if (activityName == null) {
            activityName = workingTask.getPrototype(context).getName(context);
        }
        info.setActivityName(activityName);
        
        // As with task and process infos, the context is attached only when the process defines
        // AUDIT_INFO.
        if (BxAttributes.AUDIT_INFO.isDefined(context, workingTask.getProcess(context))) {
            info.setContext(context);
        }
        return info;
    }

    /**
     * done selects whether listeners hear that migration finished or is still pending. There is no
     * persistence gate and no class loader switch here.
     */
    public void doMigrationCallback(PmTask workingTask, boolean done) {
        List<BxEventListener> listeners = BxSystemHelper.getSystem(context).getEventListeners();
        if (listeners.size() > 0) {
            BxMigrationInfo info = makeMigrationInfo(context, workingTask);
            for (BxEventListener listener : listeners) {
                if (done) {
                    listener.processInstanceMigrated(info);
                } else {
                    listener.processInstanceMigrationPending(info);
                }
            }
        }
    }

    /**
     * Basically a stub that can be overriden as needed by an 
     * extended listener.
     */
    public String[] serializeData(BxTaskInfo info, boolean input) {
        // Returns null in this class; subclasses may override it to supply serialized data.
        return null;
    }
    
    /**
     * Does nothing in this class; subclasses may override it to report process events.
     */
    public void auditProcessEvent(PmProcessInstance target, 
            BxFilteredEventListener.EventType eventType, boolean in) {
        // nop
    }
    
    /**
     * Does nothing in this class; subclasses may override it to report starter events.
     */
    public void auditStarterEvent(BxExtExecServiceAgent ownerModule, BxProcessTemplateInstance ti,
                                  String starterName, Set<String> starterOperationName, BxStarterInfo.StarterType starterType,
                                  BxExtExecServiceAgent.StarterState state, boolean flowControl) {
        //nop
    }
    
    /**
     * The info describes the calling process, enriched with the new sub-process's id, name,
     * template, version and the given type. Listeners receive it as an INFORMATIVE state change.
     */
    public void doSubProcessCreatedCallback(PmTask callProcessActivity, PmProcessInstance subProcess, BxProcessInfo.SubProcessType asynchMode) {
        if (!needsAudit(callProcessActivity)) {
            return;
        }
        BxSystem system = BxSystemHelper.getSystem(context);
        List<BxEventListener> listeners = system.getEventListeners();
        if (listeners.size() > 0) {
            // The class loader is switched for the calling process, not the sub-process.
            PmProcessInstance process = (PmProcessInstance) callProcessActivity.getProcess(context);
            BxActivityBaseBehavior.ClassLoaderAndBundle clb = BxActivityBaseBehavior.setContextClassLoaderAndBundle(context, process, false);
            try {
                BxSubProcessInfoImpl info = new BxSubProcessInfoImpl();
                // The void-style call fills the sub-process info in place with the caller's
                // process fields.
                makeProcessInfo(info, process, false);
                PmTask myCallProcessActivity = callProcessActivity;
                info.setActivityId(myCallProcessActivity.getId().getURI());
                info.setSubProcessInstanceId(subProcess.getId().getURI(context));
                info.setSubProcessName(subProcess.getPrototype(context).getName(context));
                info.setSubProcessTemplateId(subProcess.getPrototype(context).getId().getURI(context));
                info.setSubProcessVersion(BxVersionHelper.getVersion(context, subProcess.getPrototype(context).getModule(context)));
                info.setSubProcessType(asynchMode);
                for (BxEventListener listener : listeners) {
                    // INFORMATIVE marks this as a notice about a child process rather than a state
                    // change of the caller.
                    listener.processInstanceStateChange(info, BxProcessState.INFORMATIVE);
                }
            } catch (Exception ex) {
                system.getLog().error(context, process, BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                      new Object[] {"Audit event for sub process instance creation, process id: " +
                                                    process.getId().getURI(context)}, null, ex);
            } finally {
                BxActivityBaseBehavior.resetContextClassLoaderAndBundle(context, clb, false);
            }
        }    	
    }
    
    /**
     * For a service-invoked sub-process, the child's details come from the invocation info rather
     * than from a process instance.
     */
    public void doServiceSubProcessCreatedCallback(PmTask callProcessActivity, BxInvocationInfo info) {
        if (!needsAudit(callProcessActivity)) {
            return;
        }
        BxSystem system = BxSystemHelper.getSystem(context);
        List<BxEventListener> listeners = system.getEventListeners();
        if (listeners.size() > 0) {
            PmProcessInstance process = (PmProcessInstance) callProcessActivity.getProcess(context);
            BxActivityBaseBehavior.ClassLoaderAndBundle clb = BxActivityBaseBehavior.setContextClassLoaderAndBundle(context, process, false);
            try {
                BxSubProcessInfoImpl subinfo = new BxSubProcessInfoImpl();
                makeProcessInfo(subinfo, process, false);
                PmTask myCallProcessActivity = callProcessActivity;
                // Only wire invocations fill in the sub-process fields. For any other invocation
                // type, listeners receive the caller's process fields alone.
                if (info instanceof BxWireInvocationInfo) {
                    boolean isInline = BxAttributes.IS_INLINE.getBooleanValue(context, callProcessActivity);
                    subinfo.setActivityId(myCallProcessActivity.getId().getURI());
                    subinfo.setSubProcessInstanceId(((BxWireInvocationInfo)info).getProcessInstanceId());
                    subinfo.setSubProcessName(info.getProcessName());
                    subinfo.setSubProcessTemplateId(((BxWireInvocationInfo)info).getProcessTemplateId());
                    subinfo.setSubProcessVersion(((BxWireInvocationInfo)info).getProcessVersion());
                    // The IS_INLINE attribute on the calling activity chooses between INLINE and
                    // NONINLINE.
                    subinfo.setSubProcessType(isInline ? BxProcessInfo.SubProcessType.INLINE : BxProcessInfo.SubProcessType.NONINLINE);
                }
                // The event is dispatched even when the sub-process fields were left unset.
                for (BxEventListener listener : listeners) {
                    listener.processInstanceStateChange(subinfo, BxProcessState.INFORMATIVE);
                }
            } catch (Exception ex) {
                system.getLog().error(context, process, BxMessageBundle.ACTION_FAILED_TO_COMPLETE,
                                      new Object[] {"Audit event for sub process instance creation, process id: " +
                                                    process.getId().getURI(context)}, null, ex);
            } finally {
                BxActivityBaseBehavior.resetContextClassLoaderAndBundle(context, clb, false);
            }
        }    	
    }
}
