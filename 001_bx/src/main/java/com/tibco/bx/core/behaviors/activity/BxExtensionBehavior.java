/*
 * Runs a plugin extension activity through the process engine's task lifecycle. It looks up the
 * Activity registered under the task's QNAME attribute and hands it a fresh activity context plus
 * its configuration EObject. It then turns the activity's results and faults into engine states
 * and BxException. doEval starts the activity; if it does not finish, the task waits and
 * doExternal later calls postEval with the external event's data, or raises a timeout for a
 * sourceless event. While waiting, signals armed from SIGNAL_UPDATE_SPECS reach onSignal, and
 * suspend, resume and deadline changes go to activities implementing the matching interfaces. The
 * static release methods return resources recorded in a work unit's RESOURCE_MAP to their
 * activities' resource managers.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.api.BxCustomizations;
import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxResourceInfo;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxDeadlineAware;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxFaultHandlerHost;
import com.tibco.bx.core.behaviors.BxProcessStateAware;
import com.tibco.bx.core.behaviors.BxSignalData;
import com.tibco.bx.core.behaviors.BxSignalUpdateSpec;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.ActivityTimeoutException;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.plugin.Activity;
import com.tibco.bx.plugin.ActivityFault;
import com.tibco.bx.plugin.ActivityRetryException;
import com.tibco.bx.plugin.ConfigurationDetails;
import com.tibco.bx.plugin.DeadlineAware;
import com.tibco.bx.plugin.ExtResourceManager;
import com.tibco.bx.plugin.ProcessStateAware;
import com.tibco.bx.plugin.ResourceManager;
import com.tibco.bx.plugin.SignalAware;
import com.tibco.bx.util.BxAttrHelper;
import com.tibco.bx.util.BxValidationHelper;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.expr.core.datatype.XmlDataType;
import com.tibco.expr.core.typed.TypedValue;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.behavior.util.PmBehaviorFault;
import com.tibco.pvm.api.behavior.util.PmBehaviorRetryUtil;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.transaction.exceptions.PmTransactionException;
import com.tibco.pvm.api.util.attr.PmAttribute;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnv;
import com.tibco.pvm.dataexch.bpel.PmxBpelDataEnvManager;
import com.tibco.pvm.dataexch.bpel.expr.assign.PmxBpelAssignExpr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

import org.eclipse.emf.ecore.EObject;

public class BxExtensionBehavior
        extends BxActivityBaseBehavior
        implements BxProcessStateAware, BxDeadlineAware, BxFaultHandlerHost {

    /**
     * doCancel
     * This is called to perform cancellation for extension activity
     * Will get extension activity:
     * <p/>
     * 1. get emf-based model object
     * 2. get activity object
     * 3. Cancel
     *
     * @param context     PmContext
     * @param workingTask PmTask
     */
    protected void doCancel(PmContext context,
                            PmTask workingTask) {
        // Nothing is cancelled when the task has no QNAME or no configuration. Otherwise the timer
        // under TIMER_ID is cancelled and the signal waits are removed before the activity's own
        // cancel runs.
        QName qname = (QName) BxAttributes.QNAME.getValue(context, workingTask);
        if (qname != null) {
            EObject entity = getConfig(context, workingTask);
            if (entity != null) {
                cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
                disarmAllSignals(context, workingTask);
                Activity activity = (Activity)
                        system.getExtensionRegistry().getExtension(qname);
                BxActivityContextImpl ac = createActivityContext(context, workingTask);
                try {
                    activity.cancel(ac, entity);
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug((BundleMessage) null, null, null, e);
                    }
                } finally {
                    // Each context created here is marked invalid after the call, whether it
                    // succeeded or threw; every other method that creates a context does the same
                    // in its finally block.
                    ac.setInvalid();
                }
            }
        }
    }

    protected void evaluateInputBindings(PmContext context,
                                         PmTask workingTask) {
        // All work is delegated to BxExpressionHelper, with INPUT_VARIABLE_NAME naming the
        // attribute that receives the evaluated bindings.
        BxExpressionHelper.evaluateAndSetInputBindings(context, workingTask, BxAttributes.INPUT_VARIABLE_NAME, null, null);
    }

    /**
     * Acts only when an output variable is named and validation is enabled. Of those, only
     * non-atomic XML data types holding a non-null value are validated, and failures are classed
     * as OUTPUT exceptions.
     */
    private static void validateOutput(PmContext context, PmTask workingTask) {
        String outputVarName = (String) BxAttributes.OUTPUT_VARIABLE_NAME.getValue(context, workingTask);
        if (outputVarName != null) {
            if (BxSystemHelper.getSystem(context).isValidationEnabled(null, workingTask, false)) {
                PmxBpelDataEnv dataEnv = PmxBpelDataEnvManager.getDataEnv(context, workingTask);
                if (dataEnv == null) {
                    // A missing data environment is an error only on the validating path; when
                    // validation is off this lookup never happens.
                    throw new IllegalArgumentException("cannot find data environment for " + workingTask.getName(context));
                }
                DataType dataType = BxVariableHelper.getDataType(context, workingTask, outputVarName);
                // Non-XML types and atomic XML types are left unvalidated.
                if (dataType instanceof XmlDataType && !dataEnv.isAtomicType((XmlDataType) dataType)) {
                    Object o = BxVariableHelper.lookupUntypedValue(context, outputVarName, workingTask);
                    if (o != null) {
                        // The value returned by validate, not the original lookup, is written back
                        // to the variable.
                        o = BxValidationHelper.validate(context, workingTask, dataEnv, o, (XmlDataType) dataType, BxCustomizations.ExceptionType.OUTPUT);
                        BxVariableHelper.update(context, outputVarName, o, workingTask);
                    }
                }
            }
        }
    }

    /**
     * doEval
     *
     * @param context     PmContext
     * @param workingTask PmTask
     * @param event       PmModelEvent
     * @return short
     */
    protected short doEval(PmContext context,
                           PmTask workingTask,
                           PmModelEvent event) {
        // A RuntimeException left as retry data for this event is rethrown before anything else,
        // so a retried evaluation fails again without calling the activity's eval.
        if (PmBehaviorRetryUtil.getEventRetryData() != null && PmBehaviorRetryUtil.getEventRetryData() instanceof RuntimeException) {
            RuntimeException re = (RuntimeException) PmBehaviorRetryUtil.getEventRetryData();
            throw re;
        }
        QName qname = (QName) BxAttributes.QNAME.getValue(context, workingTask);
        EObject entity = getConfig(context, workingTask);
        // Without both a configuration and a QNAME, evaluation falls through to the base behavior
        // at the end of the method.
        if (entity != null && qname != null) {
            Activity activity = (Activity)
                    system.getExtensionRegistry().getExtension(qname);
            // A QName with no registered extension fails with EXTENSION_ACTIVITY_NOT_REGISTERED
            // rather than a null dereference on eval.
            if (activity == null) {
                throw new BxException(BxMessageBundle.EXTENSION_ACTIVITY_NOT_REGISTERED,
                        new Object[]{qname}, null, workingTask);
            }
            // Correlations are initiated before the activity runs, so they are in place whether
            // eval finishes at once or leaves the task waiting.
            BxServiceActivityUtil.inititateCorrelations(context, workingTask);
            BxActivityContextImpl ac = createActivityContext(context, workingTask);
            try {
                boolean isCompleted = activity.eval(ac, entity);
                // True from eval means the activity finished in this call: output is validated and
                // 5000 returned. False leaves signals to be armed and 3001 returned.
                if (isCompleted) {
                    validateOutput(context, workingTask);
                    return 5000;
                }
                BxSignalUpdateSpec[] specs = (BxSignalUpdateSpec[]) BxAttributes.SIGNAL_UPDATE_SPECS.getValue(context, workingTask);
                if (specs != null) {
                    for (int i = 0; i < specs.length; i++) {
                        // Each spec's event is put on the wait list with the "$bx_sig:" prefix,
                        // e.g. event "approve" becomes "$bx_sig:approve". disarmAllSignals builds
                        // the same names, so both must stay in step.
                        String eventName = "$bx_sig:" + specs[i].getEvent();
                        BxSignalBehavior.addToWaitList(context, workingTask, eventName);
                    }
                }
            } catch (ActivityRetryException re) {
                // A retry request becomes PmBehaviorFault 999002 when a persistent transaction is
                // already marked for rollback; otherwise the ActivityRetryException is rethrown as
                // it is.
                if (markedForRollback(context, workingTask)) {
                    throw new PmBehaviorFault(999002, re);
                } else {
                    throw re;
                }
            } catch (ActivityFault faulty) {
                if (log.isDebugEnabled()) {
                    log.debug((BundleMessage) null, null, null, faulty);
                }
                // The fault's cause is preferred as root cause. With no cause, non-BW systems use
                // the fault itself, while BW passes a null root cause; fault name and data travel
                // on the BxException.
                Throwable rootCause = faulty.getCause();
                if (rootCause == null && !system.isBW()) {
                    rootCause = faulty;
                }
                BxException bxException =
                        new BxException(rootCause, workingTask, faulty.getFaultName(), faulty.getFaultData());
                // The same rollback check as for retries wraps the converted fault in
                // PmBehaviorFault 999002.
                if (markedForRollback(context, workingTask)) {
                    throw new PmBehaviorFault(999002, bxException);
                }
                throw bxException;
            } finally {
                ac.setInvalid();
            }
            // Reached only when eval returned false without throwing, after signals were armed.
            return 3001;
        }
        return super.doEval(context, workingTask, event);
    }

    /**
     * Only tasks in PERSISTENT exec mode consult the transaction manager; every other mode returns
     * false. If the rollback query itself throws PmTransactionException, the transaction is
     * treated as marked for rollback.
     */
    public static boolean markedForRollback(PmContext context, PmTask workingTask) {
        if (PmExecMode.PERSISTENT.equals(workingTask.getId().getExecMode())) {
            boolean transactionMarkedForRollBack;
            try {
                transactionMarkedForRollBack = context.getTransactionManager().isTransactionMarkedForRollback();
            } catch (PmTransactionException e) {
                transactionMarkedForRollBack = true;
            }
            return transactionMarkedForRollBack;
        }
        return false;
    }

    /**
     * Removes the prefixed wait-list entries that doEval added; with no SIGNAL_UPDATE_SPECS it
     * does nothing.
     */
    protected void disarmAllSignals(PmContext context, PmTask workingTask) {
        BxSignalUpdateSpec[] specs = (BxSignalUpdateSpec[]) BxAttributes.SIGNAL_UPDATE_SPECS.getValue(context, workingTask);
        if (specs != null) {
            for (int i = 0; i < specs.length; i++) {
                String eventName = "$bx_sig:" + specs[i].getEvent();
                BxSignalBehavior.removeFromWaitList(context, workingTask, eventName);
            }
        }
    }

    /**
     * Wake up this extension activity to run doExternal(...) after it has executed doEval(...)
     * <p/>
     * doExternal
     *
     * @param context     PmContext
     * @param workingTask PmTask
     * @param event       PmModelEvent
     * @return short
     */
    protected short doExternal(PmContext context,
                               PmTask workingTask,
                               PmModelEvent event) {
        // An event with no source whose data is not an ActivityRetryException is handled as a
        // timeout. Any other event goes to the activity's postEval.
        if (event.getSource() == null
                && !(event.getData() instanceof ActivityRetryException)) {
            boolean isSleep = BxAttributes.BW_SLEEP_ACTIVITY.getBooleanValue(context, workingTask);
            // For a BW sleep activity the sourceless event is not an error; control falls through
            // to the base doExternal.
            if (!isSleep) {
                BxException timeoutException = new ActivityTimeoutException(context, workingTask);
                // customizeFault may map the timeout onto a configured fault, converted like an
                // ActivityFault in doEval. When it returns null, the plain
                // ActivityTimeoutException is thrown.
                ActivityFault f = system.customizeFault(timeoutException.getQName(), timeoutException, workingTask);
                if (f != null) {
                    Throwable rootCause = f.getCause();
                    if (rootCause == null && !system.isBW()) {
                        rootCause = f;
                    }
                    throw new BxException(rootCause, workingTask, f.getFaultName(), f.getFaultData());
                }
                throw timeoutException;
            }
        } else {
            // Event data is handed to postEval and must be Serializable, or the cast fails before
            // the activity is called.
            QName qname = (QName) BxAttributes.QNAME.getValue(context, workingTask);
            EObject entity = getConfig(context, workingTask);
            if (entity != null && qname != null) {
                Activity activity = (Activity)
                        system.getExtensionRegistry().getExtension(qname);
                BxActivityContextImpl ac = createActivityContext(context, workingTask);
                // The task's timer is cancelled before postEval runs, so it is already gone
                // whether or not the activity then completes.
                cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
                try {
                    boolean isCompleted = activity.postEval(ac,
                            entity,
                            (Serializable) event.getData());
                    // Returning 3001 keeps the task waiting without validating output or disarming
                    // signals, so armed signals stay registered for later events.
                    if (!isCompleted) {
                        return 3001;
                    }
                    validateOutput(context, workingTask);
                    disarmAllSignals(context, workingTask);
                } catch (ActivityFault faulty) {
                    if (log.isDebugEnabled()) {
                        log.debug((BundleMessage) null, null, null, faulty);
                    }
                    Throwable rootCause = faulty.getCause();
                    if (rootCause == null && !system.isBW()) {
                        rootCause = faulty;
                    }
                    throw new BxException(rootCause, workingTask, faulty.getFaultName(), faulty.getFaultData());
                } finally {
                    ac.setInvalid();
                }
                return 5000;
            }
        }
        // Reached for a sleep activity's sourceless event or when QNAME or configuration is
        // missing.
        return super.doExternal(context, workingTask, event);
    }

    private BxActivityContextImpl createActivityContext(PmContext context, PmTask workingTask) {
        // BW systems get BxExtActivityContextImpl; each call builds a new context, which its
        // caller must invalidate when done.
        if (system.isBW()) {
            return new BxExtActivityContextImpl(context, workingTask);
        }
        return new BxActivityContextImpl(context, workingTask);
    }

    public static void release(PmContext context, PmWorkUnit resourceOwner, short endState) {
        // Does nothing when the owner has no RESOURCE_MAP. Otherwise resources are collected from
        // the attributes the map points to, grouped per activity QName, released, and then the map
        // attribute is cleared.
        Map<String, BxResourceInfo> resourceMap = (Map) BxAttributes.RESOURCE_MAP.getValue(context, resourceOwner);
        if (resourceMap != null) {
            boolean isNormalEnd;
            PmProcess process;
            // A process counts as ending normally when endState is 420; any other work unit counts
            // when it is 5000, the value doEval and doExternal return on completion.
            if (resourceOwner instanceof PmProcess) {
                process = (PmProcess) resourceOwner;
                isNormalEnd = 420 == endState;
            } else {
                process = resourceOwner.getProcess(context);
                isNormalEnd = 5000 == endState;
            }
            // Example: entries r1 and r2 for activity A and an entry for B whose attribute is null
            // give {A=[r1, r2]}; B is absent, so its manager is never called.
            Map<QName, List<Serializable>> groupByActivity = new HashMap();
            for (BxResourceInfo resourceInfo : resourceMap.values()) {
                Serializable resource = null;
                resource = (Serializable) BxAttributes.getValue(context, resourceOwner, resourceInfo.attributeId);
                if (resource != null) {
                    if (groupByActivity.containsKey(resourceInfo.activityQName)) {
                        List<Serializable> list = (List) groupByActivity.get(resourceInfo.activityQName);
                        list.add(resource);
                    } else {
                        List<Serializable> list = new ArrayList();
                        list.add(resource);
                        groupByActivity.put(resourceInfo.activityQName, list);
                    }
                    // Each collected attribute is cleared as soon as it is read; entries whose
                    // attribute was already null are skipped.
                    resourceOwner.setAttributeValue(context, resourceInfo.attributeId, null);
                }
            }
            // With a Subject for the process, release runs inside Subject.doAs through
            // BxPrivilegedReleaseAction, which is not given resourceOwner; without one,
            // releaseAction runs directly in the caller's context.
            Subject subject = BxSystemHelper.getSystem(context).getSubject(process);
            if (subject != null) {
                Subject.doAs(subject, new BxPrivilegedReleaseAction(context, groupByActivity, isNormalEnd));
            } else {
                releaseAction(context, groupByActivity, isNormalEnd, resourceOwner);
            }
            // This line runs only if the release above returned normally; an exception leaves
            // RESOURCE_MAP in place.
            resourceOwner.setAttributeValue(context, BxAttributes.RESOURCE_MAP.getName(), null);
        }
    }

    public static void releaseAction(PmContext context, Map<QName, List<Serializable>> groupByActivity,
                                     boolean isNormalEnd, PmWorkUnit resourceOwner) {
        // Extensions that are not ResourceManager are skipped. Groups are visited in HashMap
        // order, so when one fails, which other groups were already released is not fixed.
        for (QName qname : groupByActivity.keySet()) {
            List<Serializable> list = (List) groupByActivity.get(qname);
            Object activity = BxSystemHelper.getSystem(context).getExtensionRegistry().getExtension(qname);
            if (activity instanceof ResourceManager) {
                // An ExtResourceManager also learns whether the end was normal. Its ActivityFault
                // becomes a BxException on the owner and stops the loop, leaving later groups
                // unreleased.
                if (activity instanceof ExtResourceManager) {
                    try {
                        ((ExtResourceManager) activity).release(list, isNormalEnd);
                    } catch (ActivityFault faulty) {
                        throw new BxException(faulty.getCause(), resourceOwner, faulty.getFaultName(), faulty.getFaultData());
                    }
                } else {
                    try {
                        ((ResourceManager) activity).release(list);
                    } catch (Exception e) {
                        // A plain ResourceManager failure is only logged as
                        // RESOURCE_RELEASE_FAILED with the QName, and the loop moves on to the
                        // next group.
                        BxSystemHelper.getSystem(context).getLog().error(BxMessageBundle.RESOURCE_RELEASE_FAILED, new Object[]{qname.toString()}, null, e);
                    }
                }
            }
        }
    }

    /**
     * onSuspend
     * When suspended, will get extension activity and let activity handle implementation for suspension
     * <p/>
     * 1. get emf-based model object
     * 2. get activity object
     * 3. Suspended
     *
     * @param context     PmContext
     * @param workingTask PmTask
     * @param event       PmModelEvent
     */
    protected void onSuspend(PmContext context,
                             PmTask workingTask,
                             PmModelEvent event) {
        QName qname = (QName) BxAttributes.QNAME.getValue(context, workingTask);
        Activity activity = (Activity)
                system.getExtensionRegistry().getExtension(qname);
        // Only extensions implementing ProcessStateAware are told of suspension; any exception
        // they throw is debug-logged and swallowed, so it never blocks the suspend.
        if (activity instanceof ProcessStateAware) {
            EObject entity = getConfig(context, workingTask);
            if (entity != null) {
                BxActivityContextImpl ac = createActivityContext(context, workingTask);
                try {
                    ((ProcessStateAware) activity).suspended(ac,
                            entity);
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug((BundleMessage) null, null, null, e);
                    }
                } finally {
                    ac.setInvalid();
                }
            }
        }
    }

    /**
     * onResume
     * When resume is triggered, will get extension activity and let activity handle implementation for resume:
     * <p/>
     * 1. get emf-based model object
     * 2. let the activity implementation know it has been resumed
     *
     * @param context     PmContext
     * @param workingTask PmTask
     * @param event       PmModelEvent
     */
    protected void onResume(PmContext context,
                            PmTask workingTask,
                            PmModelEvent event) {
        QName qname = (QName) BxAttributes.QNAME.getValue(context, workingTask);
        Activity activity = (Activity)
                system.getExtensionRegistry().getExtension(qname);
        // Mirrors onSuspend, calling resumed instead; plugin exceptions are likewise logged at
        // debug level only.
        if (activity instanceof ProcessStateAware) {
            EObject entity = getConfig(context, workingTask);
            if (entity != null) {
                BxActivityContextImpl ac = createActivityContext(context, workingTask);
                try {
                    ((ProcessStateAware) activity).resumed(ac,
                            entity);
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug((BundleMessage) null, null, null, e);
                    }
                } finally {
                    ac.setInvalid();
                }
            }
        }
    }

    /**
     * onDeadlineModified handling
     *
     * @param context     PmContext
     * @param workingTask PmTask
     * @param event       PmModelEvent
     */
    protected void onDeadlineModified(PmContext context,
                                      PmTask workingTask,
                                      PmModelEvent event) {
        QName qname = (QName) BxAttributes.QNAME.getValue(context, workingTask);
        Activity activity = (Activity)
                system.getExtensionRegistry().getExtension(qname);

        // Deadline changes are passed on only while the task state equals 3001, the value doEval
        // returns when the activity is still running. The event data is cast to String and handed
        // to the activity unchanged.
        if (workingTask.getState(context) == 3001
                && (activity instanceof DeadlineAware)) {
            EObject entity = getConfig(context, workingTask);
            if (entity != null) {
                BxActivityContextImpl ac = createActivityContext(context, workingTask);
                try {
                    ((DeadlineAware) activity).deadlineModified(ac,
                            entity, (String) event.getData());
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug((BundleMessage) null, null, null, e);
                    }
                } finally {
                    ac.setInvalid();
                }
            }
        }
    }

    protected short onSignal(PmContext context, PmTask workingTask, PmModelEvent event) {
        QName qname = (QName) BxAttributes.QNAME.getValue(context, workingTask);
        Activity activity = (Activity)
                system.getExtensionRegistry().getExtension(qname);
        // Like onDeadlineModified, signals are acted on only in state 3001 and only for
        // SignalAware extensions. In every case the method returns the task's current state rather
        // than a new one.
        if (workingTask.getState(context) == 3001
                && (activity instanceof SignalAware)) {
            EObject entity = getConfig(context, workingTask);
            if (entity != null) {
                BxActivityContextImpl ac = createActivityContext(context, workingTask);
                BxSignalData sData = (BxSignalData) event.getData();
                BxSignalUpdateSpec[] specs = (BxSignalUpdateSpec[]) BxAttributes.SIGNAL_UPDATE_SPECS.getValue(context, workingTask);
                BxSignalUpdateSpec spec = null;
                // The first spec whose event equals the signal's event name is used; the name is
                // compared without the "$bx_sig:" prefix. With no match nothing happens, including
                // no audit entry.
                for (int i = 0; i < specs.length; i++) {
                    if (sData.getEventName().equals(specs[i].getEvent())) {
                        spec = specs[i];
                        break;
                    }
                }
                if (spec != null) {
                    try {
                        Map<String, Object> updateData = null;
                        // updateData stays null, and is passed to the activity as null, when the
                        // spec has neither copy statements nor a completed script.
                        if ((spec.getCopyStatements() != null)
                                || (spec.getCompletedScript() != null)) {
                            Map<String, Serializable> signalVarData = sData.getSignalUpdateData();
                            updateData = new HashMap<String, Object>();
                            BxAssignmentSpec[] copies = spec.getCopyStatements();
                            BxVariableAccessor scope = new BxVariableAccessor(context, workingTask);
                            /* Set up CAC */
                            BxBDSRuntimeAgent bdsRuntimeAgent = system.getBDSRuntimeAgent();
                            // When a BDS runtime agent exists, a DataUtil temp variable and the
                            // agent's CACs are added to the scope. A failure is wrapped here, then
                            // caught by the catch below and wrapped again.
                            if (bdsRuntimeAgent != null) {
                                try {
                                    scope.addTempVariable("DataUtil");
                                    bdsRuntimeAgent.addCacsToScope(scope);
                                } catch (Exception e) {
                                    throw new BxException(e, workingTask, null, null);
                                }
                            }
                            if (spec.getSignalVariables() != null) {
                                for (String signalVar : spec.getSignalVariables()) {
                                    scope.addTempVariable(signalVar);
                                    // Each signal variable is stored on the task from the signal's
                                    // payload via updateAttributeValue, and the attribute that
                                    // call returns is what the copy expressions see.
                                    scope.setValue(signalVar,
                                            workingTask.updateAttributeValue(context, signalVar, signalVarData.get(signalVar)));
                                }
                            }
                            if (spec.getUpdateVariables() != null) {
                                for (String updateVar : spec.getUpdateVariables()) {
                                    scope.addTempVariable(updateVar);
                                    // Update variables are exposed with their current attributes
                                    // so the copy expressions can write into them.
                                    scope.setValue(updateVar, workingTask.getAttribute(context, updateVar));
                                }
                            }
                            if (spec.getCopyStatements() != null) {
                                for (BxAssignmentSpec copy : copies) {
                                    // The return variable is cleared before each copy expression
                                    // is evaluated.
                                    scope.clearReturnVar();
                                    PmxBpelAssignExpr assignExpr = copy.getEvaluator();
                                    assignExpr.eval(scope);
                                }
                                if (spec.getUpdateVariables() != null) {
                                    for (String variable : spec.getUpdateVariables()) {
                                        // Update variables carry an "UPDATE_" prefix that is
                                        // stripped for the key in updateData, e.g. "UPDATE_amount"
                                        // becomes "amount".
                                        String varname = variable.substring("UPDATE_".length());
                                        TypedValue typedValue = scope.getValue(variable);
                                        Object realvalue = null;
                                        if (typedValue != null) {
                                            Object value = typedValue.getValue();
                                            // The copied value is stored on the attribute and read
                                            // back: CDS data types give the raw value, others the
                                            // attribute value. The attribute is then reset to
                                            // null, so update variables only hold data during this
                                            // call, and an unset one puts null into updateData.
                                            workingTask.setAttributeValue(context, variable, value);
                                            PmAttribute attr = workingTask.getAttribute(context, variable);
                                            DataType type = attr.getDataType();
                                            if (type != null && BxAttrHelper.isCDSType(type)) {
                                                realvalue = attr.getRawValue(context);
                                            } else {
                                                realvalue = attr.getValue();
                                            }
                                        }
                                        updateData.put(varname, realvalue);
                                        workingTask.setAttributeValue(context, variable, null);
                                    }
                                }
                            }
                        }
                        if (spec.getRescheduleTimers() != null) {
                            for (String name : spec.getRescheduleTimers()) {
                                // Each reschedule name is found through the object finder and
                                // resolved relative to this task. Only those that resolve are
                                // rescheduled, with the signal's source task passed along.
                                PmTask timerTask = (PmTask) context.getObjectFinder().findObject(name);
                                PmTask onAlarm = null;
                                onAlarm = (PmTask) workingTask.findRelativeToThis(context, timerTask);
                                if (onAlarm != null) {
                                    BxOnAlarmBehavior.rescheduleTimer(context, onAlarm, (PmTask) event.getSource());
                                }
                            }
                        }
                        ((SignalAware) activity).onSignal(ac,
                                entity,
                                updateData);
                        if (spec.getCompletedScript() != null) {
                            // The completed script runs after the activity has handled the signal,
                            // in a fresh scope holding only the signal variables; applyUpdates
                            // writes its results back to the task.
                            BxVariableAccessor scope = new BxVariableAccessor(context, workingTask);
                            if (spec.getSignalVariables() != null) {
                                for (String signalVar : spec.getSignalVariables()) {
                                    scope.addTempVariable(signalVar);
                                    scope.setValue(signalVar, workingTask.getAttribute(context, signalVar));
                                }
                            }
                            spec.getCompletedScript().eval(scope);
                            scope.applyUpdates();
                        }
                        // An UPDATE task event is audited only when every step above succeeded.
                        system.getAuditHelper().auditTaskEvent(workingTask, BxAuditHelper.TaskEventType.UPDATE, null, null, null);
                    } catch (Exception e) {
                        if (log.isDebugEnabled()) {
                            log.debug((BundleMessage) null, null, null, e);
                        }
                        // Any failure is logged as TASK_UPDATE_FAILED with the source task's name.
                        // It is rethrown as BxException using the cause, or on non-BW systems the
                        // exception itself when no cause exists.
                        log.error(context, workingTask, BxMessageBundle.TASK_UPDATE_FAILED, new Object[]{((PmTask) event.getSource()).getName(context)}, null, e);

                        Throwable rootCause = e.getCause();
                        if (rootCause == null && !system.isBW()) {
                            rootCause = e;
                        }
                        throw new BxException(rootCause, workingTask, null, null);
                    } finally {
                        ac.setInvalid();
                    }
                }
            }
        }
        return workingTask.getState(context);
    }

    protected void doExit(PmContext context,
                          PmTask workingTask,
                          boolean enterSuccessors) {

        // Links are finalized only when LINK_EXIT is set and successors are being entered; in all
        // other cases exit does nothing here.
        boolean linkExit = BxAttributes.LINK_EXIT.getBooleanValue(context, workingTask);
        if (linkExit && enterSuccessors) {
            BxScopeBehavior.finalizeLinks(context, workingTask);
        }
    }

    private EObject getConfig(PmContext context, PmTask workingTask) {
        // BW takes the configuration from the system's activity map for the process URI, keyed by
        // the task's prototype. Other systems read the EObject stored in the task's EOBJECT
        // attribute.
        if (system.isBW()) {
            PmTask def = workingTask.getPrototype(context);
            return ((ConfigurationDetails) system.getActivities(def.getProcess(context).getId().getURI(context)).get(def)).getConfig();
        } else {
            return (EObject) BxAttributes.EOBJECT.getValue(context, workingTask);
        }
    }
}
