package com.tibco.bx.core.behaviors.activity;
import com.tibco.bw.tpcl.opentelemetry.tracing.SerializableSpan;
import com.tibco.bx.BxLogger;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxMigrationHelpers;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.BxVariableDescriptorReader;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxModelEvent;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.behaviors.process.BxCommandData;
import com.tibco.bx.core.behaviors.process.BxProcessBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.ActivityRetryException;
import com.tibco.bx.util.BxLockHelper;
import com.tibco.expr.core.Expression;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmControl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.PmBehavior;
import com.tibco.pvm.api.behavior.handler.PmEventErrorHandler;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.event.PmEventError;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.event.PmObjectEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.util.PmBpelMigrateAware;
import com.tibco.pvm.bpel.msg.PmBpelMsgServiceManager;
import com.tibco.pvm.util.PmCodeTranslator;
import java.util.HashMap;
import java.util.List;
import org.osgi.framework.Bundle;

@SuppressWarnings("deprecation")
public abstract class BxActivityBaseBehavior implements PmBehavior<PmTask>, PmBpelMigrateAware, PmEventErrorHandler<PmTask>
{
    protected BxSystemImpl system;
    protected BxLogger log;

    public static class ClassLoaderAndBundle
    {
        private ClassLoader cl;
        private Bundle bundle;

        public ClassLoaderAndBundle(ClassLoader cl)
        {
            this.cl = cl;
        }

        public ClassLoader getClassLoader()
        {
            return cl;
        }

        public Bundle getBundle()
        {
            return bundle;
        }

        public void setBundle(Bundle bundle)
        {
            this.bundle = bundle;
        }
    }

    private short doTestPoint(PmContext context, PmTask workingTask)
    {
        PmProcessDefinition processDef = (PmProcessDefinition) workingTask.getPrototype(context).getProcess(context);
        String key = processDef.getId().getURI(context) + ":" + BxAttributes.EMF_ID.getValue(context, workingTask);
        Expression evaluator = this.system.getTestManager().getTestPointEvaluator(key);

        if (evaluator != null)
        {
            BxExpressionHelper.evaluate(context, workingTask, evaluator);
        }
        return 5000;
    }

    private static void cleanupReceivers(PmContext context, PmTask task) {
        if (task.isBehaviorInstanceof(context, BxReceiveBaseBehavior.class)) {
            PmBpelMsgServiceManager.getMessageService(context).deleteWaitingReceiver(context, task);
        }
        else {
            List<PmTask> tasks = task.getChildTasks(context, null);
            if (tasks != null && tasks.size() > 0) {
                for (PmTask child : tasks) {
                    cleanupReceivers(context, child);
                }
            }
        }
    }

    @Override
    public final Object handleModelEvent(PmContext context, PmTask workingTask, PmModelEvent event)
    {
        ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingTask, true);
        short currentState = workingTask.getState(context);
        short nextState = currentState;
        Long startTime = 0L;

        boolean bDebug = false;
        String logMsgHdr = "";
        if (log.isTraceEnabled())
        {
            logMsgHdr = this.getClass().getSimpleName() + ".handleModelEvent(" + workingTask.getProcess(context).getName(context) + ", "
            + workingTask.getProcess(context).getId().getURI(context) + ", " + workingTask.getName(context) + ", "
            + BxModelEvent.Event.findName(event.getEventCode()) + ")";
            bDebug = true;
        }

        try
        {
            if (! isFinished(context, workingTask))
            {
                boolean handledEvent = true;

                logState(context, workingTask, BxModelEvent.Event.findName(event.getEventCode()), "--> ");

                switch(event.getEventCode())
                {
                case 40:
                    nextState = onRecover(context, workingTask);
                    break;

                case 41:
                    nextState = onHasLock(context, workingTask, event);
                    break;

                case 20:
                    if (currentState == 4003) {
                        logState(context, workingTask, "AsyncEvent(unexpected) " + BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
                        break;
                    }
                    try {
                        if (event.getData() instanceof ActivityRetryException) {
                            if (BxAttributes.RETRIES.isDefined(context, workingTask)) {
                                // actual # of retries for the activity
                                    BxAttributes.RETRIES.setValue(context, workingTask,
                                            BxAttributes.RETRIES.getIntValue(context, workingTask) + 1);
                            } else
                                BxAttributes.RETRIES.define(context, workingTask, new Integer(1));

                            BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.startVars);
                        } else
                            BxVariableHelper.fetchVariables(context, workingTask, BxVariableDescriptorReader.VarConfigType.endVars);
                        if (system.isBW()) {
                            system.getAuditHelper().auditTaskEvent(workingTask, BxAuditHelper.TaskEventType.EXTERNAL, null, null, null);
                            startTime = System.currentTimeMillis();
                        }
                        nextState = doExternal(context, workingTask, event);
                        if (system.isBW())
                            updateEvalTime(context, workingTask, startTime);
                    } catch (ActivityRetryException ex) {
                        if (system.isBW())
                            updateEvalTime(context, workingTask, startTime);
                        scheduleRetryAttempt(context, workingTask, ex);
                        nextState = 3001;
                        if (nextState != currentState)
                            handleStateChange(context, workingTask, nextState);
                        logState(context, workingTask, BxModelEvent.Event.findName(event.getEventCode()) + " RETRY", "<-- ");
                        return BxStatus.OKAY;
                    }
                    break;

                case 10:
                    nextState = onCancel(context, workingTask, event);
                    break;

                case 113:
                    onSuspend(context, workingTask, event);
                    break;

                case 114:
                    if (3107 == workingTask.getState(context)) {
                        BxSystemHelper.ResumeType resumeType;
                        if (event.getData() instanceof BxCommandData)
                            resumeType = ((BxCommandData)event.getData()).getResumeType();
                        else
                            resumeType = (BxSystemHelper.ResumeType) event.getData();

                        if (resumeType.equals(BxSystemHelper.ResumeType.RESUME))
                            nextState = onFault(context, workingTask, event);
                        else {
                            if (BxAttributes.FAULT.isDefined(context, workingTask)) {
                                workingTask.removeAttribute(context, BxAttributes.FAULT.getName());
                            }
                            if (resumeType.equals(BxSystemHelper.ResumeType.RETRY)) {
                                // an iterative activity steps its counter back and reruns the current iteration
                                if (workingTask.getTaskClass().equals(PmTaskClass.MULTI_INSTANCE) &&
                                        (workingTask.isBehaviorInstanceof(context, BxRepeatUntilBehavior.class) ||
                                         workingTask.isBehaviorInstanceof(context, BxForEachBehavior.class) ||
                                         workingTask.isBehaviorInstanceof(context, BxWhileBehavior.class)) &&
                                         (((PmMultiInstanceTask)workingTask).getInstanceState(context) == 5000)) {
                                    String counter = (String) BxAttributes.COUNTER_NAME.getValue(context, workingTask);
                                    Integer nextValue = null;
                                    if (counter != null) {
                                        Integer currentValue = (Integer) BxVariableHelper.lookupUntypedRawValue(context, counter, workingTask);
                                        nextValue = currentValue - 1;
                                        BxVariableHelper.update(context, counter, nextValue, workingTask);
                                    }
                                    nextState = 3001;
                                    workingTask.setState(context, nextState);
                                    workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(90, workingTask, null), PmPriority.EXCEPTIONAL);
                                    break;
                                }
                                int cumalativeRetries = 0;
                                if (BxAttributes.CUMULATIVE_RETRIES.isDefined(context, workingTask)) {
                                    cumalativeRetries = BxAttributes.CUMULATIVE_RETRIES.getIntValue(context, workingTask);
                                }
                                cleanupReceivers(context, workingTask);

                                workingTask.reset(context);

                                int retries = BxSystemHelper.getRetryCount(context, workingTask);
                                BxAttributes.CUMULATIVE_RETRIES.define(context, workingTask, new Integer(cumalativeRetries + retries + 1), true);
                                workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask,  new BxPriorStep(null)), PmPriority.EXCEPTIONAL);
                                nextState = workingTask.getState(context);
                            }
                            else if (resumeType.equals(BxSystemHelper.ResumeType.IGNORE)) {
                                invokeIgnoreOnChildren(context, workingTask);
                                nextState = 5006;
                            }
                        }
                    } else {
                        onResume(context, workingTask, event);
                    }
                    break;

                case 90:
                    // record the prior step, except for tasks with trait 1024 and for process activities
                    if (system.trackPriorStep() && !BxAttributes.getTrait(context, workingTask, 1024) &&
                        !BxProcessActivityBehavior.class.equals(workingTask.getObjectType(context).getBehavior().getClass())) {
                       BxPriorStep priorStep = getPriorStep(context, event, workingTask);
                       if (priorStep != null) {
                           BxAttributes.PRIOR_STEP_OUT.define(context, workingTask, priorStep.getId(), true);
                       }
                    }
                    nextState = onChildDone(context, workingTask, event);
                    break;

                case 117:
                    nextState = onFault(context, workingTask, event);
                    break;

                case 118:
                    nextState = onFault(context, workingTask, event);
                    break;

                case 115:
                    nextState = onSkip(context, workingTask, event);
                    break;

                case 116:
                    nextState = onCompensate(context, workingTask, event);
                    break;

                case 119:
                    onDeadlineModified(context, workingTask, event);
                    break;

                case 120:
                    onAddAdditionalInstances(context, workingTask, event);
                    break;

                case 121:
                    if (event.getData() instanceof String) {
                        PmModule module = (PmModule) context.getObjectFinder().findObject((String)event.getData());
                        if (module != null)
                            BxProcessBehavior.checkForPendingUndeploy(context, module);
                    }
                    break;

                case 122:
                    nextState = onDisarm(context, workingTask, event);
                    break;

                case 123:
                    nextState = onSignal(context, workingTask, event);
                    break;

                case 124:
                    nextState = onRearm(context, workingTask, event);
                    break;

                case 125:
                    nextState = onTrigger(context, workingTask, event);
                    break;

                case 127:
                    invokeIgnoreOnChildren(context, workingTask);
                    nextState = 5006;
                    // falls through: the event is still logged as unexpected

                default:
                    handledEvent = false;
                    break;
                }

                if (nextState != workingTask.getState(context))
                {
                    if (bDebug) {
                        log.debug(logMsgHdr + ": handling state change");
                    }
                    handleStateChange(context, workingTask, nextState);
                    if (isFinalState(workingTask.getState(context)) || (nextState == 5003)) {
                        workingTask.stampCompletionDate(context);

                        this.doAfterCallback(context, workingTask);

                        changeCount(context, workingTask, false);
                        // only event handlers carry out a pending migration
                        if (this instanceof BxEventHandler) {
                            BxMigrationHelpers.handlePendingMigration(context, workingTask);
                        }
                    }
                }

                if (handledEvent) {
                    logState(context, workingTask, BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
                } else {
                    logState(context, workingTask, "AsyncEvent(unexpected) " + BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
                }
            }
            else
                logState(context, workingTask, "AsyncEvent(alreadyFinished) " + BxModelEvent.Event.findName(event.getEventCode()), "<-> ");
        }
        catch (Exception ex)
        {
            boolean processIsExiting = BxProcessHelpers.isExiting(context, (PmProcessInstance) workingTask.getProcess(context));
            if (!processIsExiting) {
                // suspend on error
                if (suspendOnError(context, workingTask, (PmObjectEvent) event, ex, log)) {
                    throw new PmBehaviorFault(999001);
                }
                BxException bex = prepareException(context, workingTask, ex);
                try {
                    if (nextState == 3001 || nextState == 3100)
                        doCancel(context, workingTask);
                } catch (Exception e) {
                    // ignore
                }
                handleException(context, workingTask, bex, event);
            }
            logState(context, workingTask, "AsyncEvent(exception) " + BxModelEvent.Event.findName(event.getEventCode()), "<-- ");
        }
        finally
        {
            resetContextClassLoaderAndBundle(context, clb, true);
        }

        return BxStatus.OKAY;
    }

    private void decrementWaitingWorkCount(PmContext context, PmProcessInstance instance)
    {
        int newCount = BxAttributes.WAITING_WORK_COUNT.getIntValue(context, instance) - 1;
        BxAttributes.WAITING_WORK_COUNT.setValue(context, instance, newCount);
        if (system.isBW() && newCount < 1) {
            // wake the checkpoint activity holding the checkpoint lock once it is ready
            PmTask checkpointAct = BxLockHelper.getInlineLockOwner(context, instance.getRootTask(context), "_BX_checkpointLock");
            if (checkpointAct != null && BxCheckpointBehavior.isReadyToCheckpoint(context, checkpointAct)) {
                PmModelEvent evalEvent = PmModelEventFactory.newEvent(2, instance, null);
                checkpointAct.scheduleModelEvent(context, evalEvent, PmPriority.SYS_HIGH);
            }
        }
    }

    @Override
    public PmLifeCycle.Action handleEventError(PmContext context, PmTask workingObj, PmEventError eventError) {
        ClassLoaderAndBundle clb = setContextClassLoaderAndBundle(context, workingObj, true);
        try {
            PmObjectEvent<PmWorkUnit> failedEvent = eventError.getFailedEvent(context);
            String eventName;

            if (failedEvent.getEventType().equals(PmObjectEvent.Type.MODEL)) {
                eventName = BxModelEvent.Event.findName(new Integer(failedEvent.getEventCode()).shortValue());

                if (failedEvent.getEventCode() ==  2) {
                    // resolve the prior step passed to the before-callback
                    String priorStep = null;
                    if (failedEvent.getData() instanceof BxPriorStep)
                        priorStep = ((BxPriorStep)failedEvent.getData()).getId();
                    if (system.trackPriorStep() && priorStep == null) {
                        PmControl parent = workingObj.getParent(context);
                        if (parent != null) {
                            priorStep = (String) BxAttributes.PRIOR_STEP_OUT.getValue(context, parent);
                            if (priorStep == null)
                                priorStep = (String) BxAttributes.PRIOR_STEP_IN.getValue(context, parent);
                        }
                    }
                    doBeforeCallback(context, workingObj, priorStep);
                }
            } else {
                eventName = context.getCodeTranslator(PmCodeTranslator.Type.LIFECYCLE_EVENT).fromCode(failedEvent.getEventCode());
            }

            if (workingObj.getObjectType(context).getBehavior().getClass().equals(BxProcessActivityBehavior.class)) {
                log.error(context, workingObj, BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] {eventName}, null, eventError.getCause());
                workingObj.scheduleModelEvent(context, (PmModelEvent) (Object) failedEvent, PmPriority.EXCEPTIONAL);
                return PmLifeCycle.Action.HALT;
            } else {
                if (suspendOnError(context, workingObj, failedEvent, eventError.getCause(), log)) {
                    workingObj.scheduleModelEvent(context, (PmModelEvent) (Object) failedEvent, PmPriority.EXCEPTIONAL);
                    return PmLifeCycle.Action.SUSPEND;
                }

                RuntimeException error;
                if (eventError.getCause() instanceof RuntimeException) {
                    error = (RuntimeException) eventError.getCause();
                }
                else {
                    error = new BxException(eventError.getCause(), workingObj, null, null);
                }

                PmModelEvent faultEvent = PmModelEventFactory.newEvent(117, workingObj, error);
                workingObj.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);

                log.error(context, workingObj, BxMessageBundle.ACTION_FAILED_TO_COMPLETE, new Object[] { eventName }, null, eventError.getCause());
            }
        }
        finally {
            resetContextClassLoaderAndBundle(context, clb, true);
        }
        return null;
    }

    @Override
    public final Object exit(PmContext context, PmTask workingTask, PmModelEvent event)
    {
        return null;
    }

    private void handleException(PmContext context, PmControl control, BxException ex, PmModelEvent event)
    {
        PmModelEvent faultEvent = PmModelEventFactory.newEvent(117, control, ex);
        if (log.isDebugEnabled()) {
            log.debug((BundleMessage) null, (Object[]) null, (HashMap) null, (Throwable) ex);
        }

        try {
            if (event.getEventCode() == 118 || event.getEventCode() == 117) {
                PmWorkUnit target = control.getParent(context);
                if (target != null) {
                    target.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);
                }
                else {
                    // this means this is the top level control i.e. a process
                    PmProcessInstance process = (PmProcessInstance) control.getProcess(context);
                    // store last exception
                    BxAttributes.FAULT.define(context, process.getRootTask(context), ex, true);
                    process.setState(context, (short) 4003);
                    process.scheduleLifeCycleAction(context, PmLifeCycle.Action.FAIL, null);
                }
            }
            else {
                control.scheduleModelEvent(context, faultEvent, PmPriority.EXCEPTIONAL);
            }
        }
        catch (Exception ex2) {
            log.error(context, control, BxMessageBundle.EXCEPTION_HANDLING_EXCEPTION, null, null, ex2);
            throw ex;
        }
        finally
        {
            if (BxAttributes.ROOT_ACTIVITY_SPAN.isDefined(context, control) && BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control) != null) {
                if (((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control)).getSpan() != null) {
                    ((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control)).getSpan().setAttribute("error", true);
                    ((SerializableSpan) BxAttributes.ROOT_ACTIVITY_SPAN.getValue(context, control)).getSpan().end();
                }
                BxAttributes.ROOT_ACTIVITY_SPAN.setValue(context, control, null);
            }
        }
    }
}
