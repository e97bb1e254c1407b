package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.BxBDSRuntimeAgent;
import com.tibco.bx.api.BxBDSSubscriptionAgent;
import com.tibco.bx.api.BxCaseRefNotification;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.ext.signal.PmExtSigServiceManager;
import com.tibco.pvm.ext.signal.PmExtSignalService;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalWaitingReceiver;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class is used to handle Wait For CaseRef Subscription Notification activity via a signal mechanism.
 * 1. Whenever behavior enters, we check for caseRef value and subscribe for notification of all events with the caseRef.
 * 2. We then start signal monitoring based on the caseRef value.
 * 3. When a caseEvent is notified on this case, it triggers a signal to all wait for caseRef notification activities
 * 4. Our code will catch the signal and store its data.
 * 5. We clean up when behavior is disarmed.
 *
 */
public class BxOnCaseRefSignalBehavior extends BxOnGlobalSignalBehavior {

    /**
     * Monitoring of the caseRef variable starts before the superclass enter runs, so the variable
     * is watched from entry onward; onDisarm stops monitoring the same variable.
     */
    @Override
    protected short doEnter(PmContext context, PmTask workingTask, PmModelEvent event) {
        //first enter, lets listen to vars referenced in the caseRef
        String caseRefVar = (String) BxAttributes.CASE_REF_SIGNAL_VAR.getValue(context, workingTask);
        BxOnAdhocEventBehavior.startMonitoringVars(context, workingTask, caseRefVar);

        //then call super
        short nextState = super.doEnter(context, workingTask, event);
        return nextState;
    }

    @Override
    protected void processSignalData(PmContext context, PmTask workingTask, Object data) {
        // Signal data comes in two shapes. A global signal delivers a map keyed by
        // "$CaseRefSignal$", and a signal raised by this behavior carries the notification itself.
        // A map without that key stores null.
        BxCaseRefNotification notification = null;
        if(data instanceof Map) { //global signal data
            Map<String, Object> map = (Map<String, Object>) data;
            notification = (BxCaseRefNotification) map.get("$CaseRefSignal$");
        } else { //behavior generated signal on the thread
            notification = (BxCaseRefNotification) data;
        }
        BxAttributes.CASE_REF_SIGNAL_DATA.setValue(context, workingTask, notification);
    }

    /**
     * Mirrors doEnter: monitoring of the same caseRef variable stops before the superclass disarm
     * runs.
     */
    @Override
    public short onDisarm(PmContext context, PmTask workingTask, PmModelEvent event)
    {
        //on disarm or task complete, stop listening to vars referenced in the caseRef
        String caseRefVar = (String) BxAttributes.CASE_REF_SIGNAL_VAR.getValue(context, workingTask);
        BxOnAdhocEventBehavior.stopMonitoringVars(context, workingTask, caseRefVar);

        //then call super
        short nextState = super.onDisarm(context, workingTask, event);
        return nextState;
    }

    @Override
    protected void addToWaitList(PmContext context, PmTask workingTask) {
        //1. get caseRef value
        //2. get PmExtSignalDefinition
        //3. create a waiting receiver entry if caseRef is different from current if any / no existing entries
        //4. pass caseRef value to subscribe
        //5. raise an external event if a later caseRef is returned by the subscription

        boolean blockUntilCompleted = false;
        // BLOCKED is reset only when the task is in state 4108 and BLOCK_UNTIL_COMPLETED is set;
        // in any other state it keeps its value.
        if (workingTask.getState(context) == 4108) {
            blockUntilCompleted = BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
            if (blockUntilCompleted) {
                BxAttributes.BLOCKED.setValue(context, workingTask, false);
            }
        }
        
        //1. get caseRef value
        String goRef = null;
        String varName = (String) BxAttributes.CASE_REF_SIGNAL_VAR.getValue(context, workingTask);
        Object goRefObject = BxVariableHelper.lookupUntypedValue(context, varName, workingTask);
        BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
        // If the variable does not hold a goRef, nothing happens: no receiver is created and any
        // existing receiver is left in place.
        if (agent.isGoRef(goRefObject)) {
            String correlationData = agent.goRefToSearchableString(goRefObject);
            // Receivers are matched on signal definition id plus this hash. Because two strings
            // can share a hash, the stored correlation data is also compared before the receiver
            // is reused.
            long hc = BxEvalCorrelationSets.hashCode(correlationData);
            goRef = agent.goRefToString(goRefObject);

            // Receivers and the subscription are kept on the master, so all instances share one. A
            // task that is not multi-instance fails this cast.
            PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
            PmExtSignalService signalService = PmExtSigServiceManager.getSignalService(context);
            PmExtSignalWaitingReceiver existingReceiver = signalService.getWaitingReceiver(context, miWorkingTask.getMaster(context));

            //2. get PmExtSignalDefinition
            BxGlobalSignalApplication signalProvider = system.getGlobalSignalApp("$CaseRefSignal$", "1");
            PmExtSignalDefinition signalDef = signalProvider.getSignalDefinition("$CaseRefSignal$");

            // The definition lock is requested before any receiver for it is deleted or created.
            lockSignalDef(context, signalService, signalDef.getId());

            // 3. create a waiting receiver entry if caseRef is different from current if any / no existing entries

            //defensive code-if receiver exists, ensure it has caseRef same as current
            if(existingReceiver == null //not found
                    || existingReceiver.getSignalDefId() != signalDef.getId() //signal does not match
                    || existingReceiver.getEvalCorrelationSetsId() != hc //hashcode does not match
                    || !existingReceiver.getEvalCorrelationData(context).equals(correlationData)) { //data does not match, ie hashcode matches but data does not, collision??
                //create receiver with caseRef correlation entry
                if(existingReceiver != null) {
                    // unsubscribe
                    deleteWaitingReceiver(context, existingReceiver, workingTask);

                    // clear pending messages
                    ((PmProcessInstance)workingTask.getProcess(context)).clearPendingEvents(context, miWorkingTask.getMaster(context),
                            20);

                    // Once the old receiver is replaced, both the queued events and the signals
                    // held back by blocking are dropped. This stops data for the previous caseRef
                    // from reaching the task.
                    if (blockUntilCompleted) {
                        BxAttributes.PENDING_SIGNALS.setValue(context, workingTask, new ArrayList<Object>());
                    }
                }

                if(log.isDebugEnabled()) {
                    log.debug("Creating waiting receiver for caseRef " + correlationData + ", subscribing to " + goRef);
                }
                //create receiver
                signalService.createWaitingReceiver(context,
                        signalDef.getId(),
                        hc,
                        miWorkingTask.getMaster(context),
                        correlationData);

                try {
                    BxBDSSubscriptionAgent subAgent = BxSystemHelper.getSystem(context).getBDSSubscipttionAgent();
                    String latest = subAgent.subscribeToBDS(goRef, system.getSubject(workingTask.getProcess(context)));
                    // Recorded on the master so deleteWaitingReceiver can later unsubscribe the
                    // same reference.
                    BxAttributes.CASE_REF_SIGNAL_SUBSCRIPTION.setValue(context, miWorkingTask.getMaster(context), goRef);
                    // If BDS reports a newer caseRef than the one subscribed, an UNKNOWN_EVENT
                    // notification is scheduled at high priority. The task then advances without
                    // waiting for a case event.
                    if(!latest.equals(goRef)) { //we have a latest caseRef available
                        BxCaseRefNotification signalData = new BxCaseRefNotification(latest, BxCaseRefNotification.CaseEventType.UNKNOWN_EVENT,
                                null);
                        //advance step
                        PmModelEvent extEvent = PmModelEventFactory.newEvent(123, workingTask, signalData);
                        workingTask.scheduleModelEvent(context, extEvent, PmPriority.HIGH);
                    }
                } catch (Exception e) {
                    // Any subscription failure, including one after the receiver was created,
                    // surfaces as a BxException on this task.
                    throw new BxException(e, workingTask, null, null);
                }
            }
        }
    }

    @Override
    protected void removeFromWaitList(PmContext context, PmTask workingTask, boolean permanent) {
        // A non-permanent removal keeps both the receiver and the BDS subscription.
        if(permanent) {
            PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
            PmExtSignalService signalService = PmExtSigServiceManager.getSignalService(context);
            PmExtSignalWaitingReceiver existingReceiver = signalService.getWaitingReceiver(context, miWorkingTask.getMaster(context));
            if(existingReceiver != null) {
                lockSignalDef(context, signalService, existingReceiver.getSignalDefId());
                deleteWaitingReceiver(context, existingReceiver, workingTask);
            }
        }
    }

     @Override
     protected short onRearm(PmContext context, PmTask workingTask, PmModelEvent event) {
        //if not yet fired
        short state = workingTask.getState(context);
        // Only an armed task (3100) re-checks its caseRef; any other state is returned unchanged.
        if (3100 != state)
            return state;

         //check for caseRef exists and has changed. If so, call addToWaitList().  Otherwise, ignore.

         PmExtSignalService signalService = PmExtSigServiceManager.getSignalService(context);
         PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
         PmExtSignalWaitingReceiver existingReceiver = signalService.getWaitingReceiver(context, miWorkingTask.getMaster(context));

         String varName = (String) BxAttributes.CASE_REF_SIGNAL_VAR.getValue(context, miWorkingTask);
         String oldValue = null;
         String newValue = null;
         if (existingReceiver != null) {
             oldValue = existingReceiver.getEvalCorrelationData(context);
         }

         Object data = BxVariableHelper.lookupUntypedValue(context, varName, workingTask);
         BxBDSRuntimeAgent agent = BxSystemHelper.getSystem(context).getBDSRuntimeAgent();
         if (agent.isGoRef(data)) {
             newValue = agent.goRefToSearchableString(data);
         }

         // If the variable no longer holds a goRef, the receiver is removed permanently. If it
         // holds a different caseRef, addToWaitList replaces the receiver. If the value is
         // unchanged, nothing happens.
         if (newValue == null) {
             if (existingReceiver != null) {
                 removeFromWaitList(context, workingTask, true);
             }
         }
         else if (!newValue.equals(oldValue)) {
             addToWaitList(context, workingTask);
         }
       return state;
    }

    private void lockSignalDef(PmContext context, PmExtSignalService signalService, long signalDefId) {
        if(system.getLog().isDebugEnabled()) {
            system.getLog().debug("Requesting a lock for signal definition " + signalDefId);
        }
        //lock PmExtSignalDefinition
        signalService.lockSignalDefinition(context, signalDefId);

        if(system.getLog().isDebugEnabled()) {
            system.getLog().debug("Obtained a lock for signal definition " + signalDefId);
        }

    }

    /**
     * The receiver is deleted first, then the remaining receivers with the same definition, hash
     * and data are counted. BDS is unsubscribed only when none remain, so other tasks waiting on
     * the same caseRef keep the subscription.
     */
    private void deleteWaitingReceiver(PmContext context, PmExtSignalWaitingReceiver existingReceiver, PmTask workingTask) {
        PmExtSignalService signalService = PmExtSigServiceManager.getSignalService(context);
        String oldCorrelationData = existingReceiver.getEvalCorrelationData(context);
        long oldHc = existingReceiver.getEvalCorrelationSetsId();
        long defId = existingReceiver.getSignalDefId();
        signalService.deleteWaitingReceiver(context, existingReceiver.getId());

        //if there are no other references, we can unsubscribe.
        Long count = signalService.getWaitingReceiversCount(context, defId, oldHc, oldCorrelationData);

        if (count == 0) {
            try {
                String oldSubscription = BxAttributes.CASE_REF_SIGNAL_SUBSCRIPTION.getStringValue(context, ((PmMultiInstanceTask) workingTask).getMaster(context));
                if(log.isDebugEnabled()) {
                    log.debug("Un-subscribing caseRef " + oldSubscription);
                }
                BxBDSSubscriptionAgent agent = BxSystemHelper.getSystem(context).getBDSSubscipttionAgent();
                agent.unsubscribeToBDS(oldSubscription, system.getSubject(workingTask.getProcess(context)));
                BxAttributes.CASE_REF_SIGNAL_SUBSCRIPTION.setValue(context, ((PmMultiInstanceTask) workingTask).getMaster(context), null);
            } catch (Exception e) {
                // The receiver is already gone at this point; on failure the subscription
                // attribute may still hold the old reference.
                e.printStackTrace();  //unsubscription failures are not propagated
            }
        }
    }


}
