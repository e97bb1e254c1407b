/*
 * Makes a multi-instance catch task listen for a global signal. addToWaitList builds a correlation
 * string from the spec's correlation copy statements, hashes it, and registers one waiting
 * receiver per multi-instance master with the external signal service, replaying already-pending
 * signals that match. processSignalData stores the received map on the task.
 * finishProcessSignalData later runs from a descendant assign task: it deserializes each signal
 * variable into a temporary scope, runs the copy statements and notifies event listeners. Signals
 * handed to addPendingSignal are queued in the PENDING_SIGNALS attribute and drained one per call
 * by processPendingSignals.
 */
package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxGlobalSignalInfo;
import com.tibco.bx.api.signal.BxGlobalSignalApplication;
import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAssignmentSpec;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxGlobalSignalSpec;
import com.tibco.bx.core.behaviors.BxVariableAccessor;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.service.BxEvalCorrelationSets;
import com.tibco.expr.core.datatype.DataType;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.ext.signal.PmExtSigServiceManager;
import com.tibco.pvm.ext.signal.PmExtSignalService;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalPending;
import com.tibco.pvm.ext.signal.util.PmExtSignalWaitingReceiver;
import com.tibco.pvm.infra.api.impl.session.IpmAccessorHelper;
import com.tibco.pvm.infra.util.IpmSerializerRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BxOnGlobalSignalBehavior extends BxOnSignalBehavior {
	
	@Override
	protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
		return this.onSignal(context, workingTask, event);
	}
	
	/**
	 * Only multi-instance tasks register, and the receiver belongs to the master rather than to
	 * the individual instance.
	 */
	@Override
	protected void addToWaitList(PmContext context, PmTask workingTask) {
        //is mi instance task? do not start receiving signals if the mi has not started running
		if(!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass()))
			return;
		
		// A prototype that defines DELAYED_START, with the flag true on this task, defers
		// registration; onRearm clears the flag so a later call goes ahead.
		if(workingTask.getPrototype(context).isAttributeDefined(context, BxAttributes.DELAYED_START.getName()) &&
				BxAttributes.DELAYED_START.getBooleanValue(context, workingTask))
			return;
		
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask)workingTask;
		
		PmExtSignalService signalService = PmExtSigServiceManager.getSignalService(context);
		// Looked up by the master, so all instances share one receiver, and the checks below
		// decide whether to keep it or replace it.
		PmExtSignalWaitingReceiver existingReceiver = signalService.getWaitingReceiver(context, miWorkingTask.getMaster(context));
		
		// Stays false unless the state is 4108; later it decides whether the queued signals are
		// emptied when an old receiver is replaced.
		boolean blockUntilCompleted=false;
		
        //---reset pending signals, only for rearm -- 
        //in the case that we'll rearm after mi activity complete
        if(workingTask.getState(context) == 4108){
			blockUntilCompleted=BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
			// Clearing BLOCKED and emptying the queue lets the rearmed task accept signals again;
			// onRearm skips registration while BLOCKED is true.
			if(blockUntilCompleted){
				BxAttributes.BLOCKED.setValue(context, workingTask, false);					
				BxAttributes.PENDING_SIGNALS.setValue(context, workingTask, new ArrayList<Object>());	
			}
		}
			
		BxGlobalSignalSpec signalSpec = (BxGlobalSignalSpec)BxAttributes.GLOBAL_SIGNAL_SPEC.getValue(context, workingTask);
		// The application is resolved by the spec's name and version; a missing one fails before
		// any receiver is touched.
		BxGlobalSignalApplication signalProvider = system.getGlobalSignalApp(signalSpec.getSignalAppName(), signalSpec.getSignalAppVersion());
		if(signalProvider == null)
			throw new RuntimeException("Global signal application " + 
					signalSpec.getSignalAppName() + " version " + signalSpec.getSignalAppVersion() + " not found");
		
		// retrieve values for correlation data
		StringBuilder sb = new StringBuilder();
		List<String> correlations = new ArrayList<String>(signalSpec.getCorrelationCopyStatements().keySet());
		// Sorting makes the string independent of map order, so the same values always give the
		// same string and hash; for example, keys SIGNAL_b=2 and SIGNAL_a=1 give "a=1 b=2 " with a
		// trailing space.
		Collections.sort(correlations);
		for(String correlation : correlations) {
			Object value = 
				BxVariableHelper.lookupUntypedValue(context, signalSpec.getCorrelationCopyStatements().get(correlation), workingTask);
			// A null value aborts registration, reporting the key without its SIGNAL_ prefix.
			if(value == null)
				throw new RuntimeException("Missing correlation value for " + correlation.substring("SIGNAL_".length()));
			sb.append(correlation.substring("SIGNAL_".length()));
			sb.append('=');
			sb.append(value.toString());
			sb.append(' ');
		}

		String correlationData = sb.toString();
		// The hash is only a lookup key; receivers and pending signals are matched on both the
		// hash and the full string, because different strings can share a hash.
		long hc = BxEvalCorrelationSets.hashCode(correlationData);
				
		PmExtSignalDefinition signalDef = signalProvider.getSignalDefinition(signalSpec.getSignalName());
        // reuse the existing receiver if the correlation data has not changed,
        // otherwise delete it and create a new one
        if (existingReceiver != null && existingReceiver.getSignalDefId() == signalDef.getId()
                && existingReceiver.getEvalCorrelationSetsId() == hc
                && existingReceiver.getEvalCorrelationData(context).equals(correlationData)) {
            return;
        }

        // Only a definition with a positive timeout, and only when system.lockSignalDefinition
        // returns true, takes the service-level lock before any receiver is deleted or created.
        if (signalDef.getSignalTimeout() > 0 && system.lockSignalDefinition(signalSpec.getSignalAppName(),
                signalSpec.getSignalAppVersion(), signalSpec.getSignalName())) {
            if (system.getLog().isDebugEnabled()) system.getLog().debug("Requesting a lock for signal definition " + signalDef.getId());
            signalService.lockSignalDefinition(context, signalDef.getId());
            if (system.getLog().isDebugEnabled()) system.getLog().debug("Obtained a lock for signal definition " + signalDef.getId());
       }
		// An outdated receiver is deleted, the process's pending events for the master are cleared
		// with code 20, and under block-until-completed the queued signals are emptied.
		if (existingReceiver != null) {
			signalService.deleteWaitingReceiver(context, existingReceiver.getId());
			PmProcessInstance processInstance = (PmProcessInstance) workingTask.getProcess(context);
			processInstance.clearPendingEvents(context, miWorkingTask.getMaster(context), 
					20);
			if(blockUntilCompleted)
				BxAttributes.PENDING_SIGNALS.setValue(context, workingTask, new ArrayList<Object>());
		}
		
		if (log.isDebugEnabled())
			log.debug("Creating waiting receiver for signal definition " + signalDef.getSignalName()
					+ " using id = " + hc + ", correlation string: " + correlationData);
		
		// throw an exception if we have too many signals matching the same correlation string in the system
		List<PmExtSignalWaitingReceiver> waitingReceivers = signalService.getWaitingReceivers(context, signalDef.getId(), hc);
		// The count includes every receiver with this definition and hash, so colliding strings
		// also count; reaching the maximum, not exceeding it, raises TOO_MANY_SIGNALS.
		if(waitingReceivers.size() >= system.getMaxGlobalSignalListenerCount())
			throw new BxException(BxMessageBundle.TOO_MANY_SIGNALS, new Object [] {system.getMaxGlobalSignalListenerCount(), correlationData, 
					signalDef.getSignalName()}, null, null);
		
		PmExtSignalWaitingReceiver newReceiver = signalService.createWaitingReceiver(context, signalDef.getId(), hc, 
				miWorkingTask.getMaster(context), correlationData);

		// look for events that were received but not handled yet
		List<PmExtSignalPending> pendingSignals = signalService.getPendingSignals(context, signalDef.getId(), hc);
		// Signals that arrived before this receiver existed are replayed, but only those whose
		// full correlation string equals ours, which filters out hash collisions.
		for(PmExtSignalPending pendingSignal : pendingSignals) {
			// check the correlation string
			if(correlationData.equals(pendingSignal.getEvalCorrelationData(context))) {
				// dispatch the event to the waiting receiver
				signalService.notifyWaitingReceiver(context, newReceiver, pendingSignal.getSignal(context));
				if (log.isDebugEnabled())
					log.debug("Found waiting receiver " + newReceiver.getTaskPmId(context).getURI(context) + 
							", signal definition id " + newReceiver.getSignalDefId() + ", receiver id " + newReceiver.getId());
			}
		}	
	}
	
	/**
	 * Non-multi-instance tasks use the inherited removal; for multi-instance tasks the master's
	 * receiver is deleted only when the removal is permanent.
	 */
	@Override
	protected void removeFromWaitList(PmContext context, PmTask workingTask, boolean permanent) {
		//is mi instance task 
		if(!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())){
			super.removeFromWaitList(context, workingTask, permanent);
			return;
		}
		
		//master mi was resumed, the instance is not running
		if(!permanent)
			return;
		
		PmExtSigServiceManager.getSignalService(context).deleteWaitingReceiver(context, ((PmMultiInstanceTask)workingTask).getMaster(context));
	}
	
	
	/**
	 * Acts only in state 3100 and always returns the state read at entry. It clears DELAYED_START
	 * so addToWaitList no longer skips, and it skips re-registration while block-until-completed
	 * is on and BLOCKED is true.
	 */
	@Override
	protected short onRearm(PmContext context, PmTask workingTask, PmModelEvent event) {
		short state = workingTask.getState(context);
		if(3100 != state)
			return state;
	
		//already disarmed and re-armed. reset DELAYED_START
		if(workingTask.getPrototype(context).isAttributeDefined(context,BxAttributes.DELAYED_START.getName()))
			workingTask.setAttributeValue(context,BxAttributes.DELAYED_START.getName(),false);
		
		
		boolean blockUntilCompleted=BxAttributes.BLOCK_UNTIL_COMPLETED.getBooleanValue(context, workingTask);
		if(blockUntilCompleted && BxAttributes.BLOCKED.getBooleanValue(context, workingTask))
			return state;
	
		addToWaitList(context, workingTask);		
		return state;
	}
	
	@Override
	protected void processSignalData(PmContext context, PmTask workingTask, Object data) {
		// Non-map payloads are ignored, leaving GLOBAL_SIGNAL_DATA unchanged for
		// finishProcessSignalData to read.
		if (!(data instanceof Map))
			return;
		BxAttributes.GLOBAL_SIGNAL_DATA.setValue(context, workingTask, (Map)data);
	}
	
	/**
	 * Reads the signal data and spec from the catch task above the given assign task and throws
	 * IllegalStateException when there is none.
	 */
	protected static void finishProcessSignalData(PmContext context, PmTask assignTask) {
		
		// find nearest parent is an intstance of BxOnGlobalSignalBehavior
		PmTask catchSignalTask = getNearestParentInstanceof(context, assignTask, BxOnGlobalSignalBehavior.class);
		if (catchSignalTask == null)
			throw new IllegalStateException("No Global signal catch event found");
		Map data = (Map)BxAttributes.GLOBAL_SIGNAL_DATA.getValue(context, catchSignalTask);
		BxGlobalSignalSpec signalSpec = (BxGlobalSignalSpec)BxAttributes.GLOBAL_SIGNAL_SPEC.getValue(context, catchSignalTask);
		
		// Without copy statements nothing is copied, but listeners are still notified below.
		if (signalSpec.getCopyStatements() != null) {
		    // data is the map<String, Serializable> from the event
		    Map<String, Serializable> signalData = data;
		    // perform copy
		    BxVariableAccessor scope = BxExpressionHelper.addCacsToScope(context, assignTask);
		    IpmSerializerRegistry registry = 
		    	(IpmSerializerRegistry) IpmAccessorHelper.getBeanAccessor(context).getBean("pvm-serializer-registry", IpmSerializerRegistry.class);
		    
	    	BxGlobalSignalBehavior.BxPmMemTransferImpl transfer = new BxGlobalSignalBehavior.BxPmMemTransferImpl();
		    // Each entry maps a SIGNAL_-prefixed name to type ids, with index 0 for the data type
		    // and index 1 for an optional subtype; the payload key drops the prefix, so
		    // SIGNAL_order reads key order.
		    for(Map.Entry<String, Integer[]> entry : signalSpec.getSignalVariables().entrySet()) {
		        Serializable value = signalData.get(entry.getKey().substring("SIGNAL_".length()));
		        Object deserialized = null;
		        DataType dataType = (DataType)context.getSession().getDataSystemCatalog().getType(entry.getValue()[0]);
	            // if signal value doesn't exist, use the null reference to create the variable in the variable block
		        if (value != null) {
			        DataType subType = null;
			        if (entry.getValue()[1] != null)
			        	subType = (DataType)context.getSession().getDataSystemCatalog().getType(entry.getValue()[1]);
			        // One transfer object is reused: reset loads the type, subtype and raw value
			        // before the type's serializer rebuilds the variable value.
			        transfer.reset(dataType, subType, value);

					deserialized = registry.getSerializer(dataType, false).getSerializer().deserialize(context, assignTask, transfer);
		        }
		        scope.addTempVariable(entry.getKey(), dataType, deserialized);
            }
		    
		    // Statements run in list order against the shared scope, and the return variable is
		    // cleared before each so no result carries into the next; applyUpdates runs once after
		    // all of them.
		    for(BxAssignmentSpec spec : signalSpec.getCopyStatements()) {
                scope.clearReturnVar();
                spec.getEvaluator().eval(scope);
            }
		    scope.applyUpdates();
		}
		
		// notify event listeners of the received global signal
		if(data.containsKey(BxGlobalSignalBehavior.GLOBAL_SIGNAL_ID_PARM)){
			String signalId=(String)data.get(BxGlobalSignalBehavior.GLOBAL_SIGNAL_ID_PARM);
			List<BxEventListener> listeners = BxSystemHelper.getSystem(context).getEventListeners();
			if (listeners.size() > 0){
				BxGlobalSignalInfo info = new BxGlobalSignalInfo(
													signalSpec.getSignalAppName(),
													signalSpec.getSignalAppVersion(),
													signalSpec.getSignalName(),
													signalId,
													assignTask.getId().getURI(context),
													assignTask.getProcess(context).getId().getURI(context),
													assignTask.getProcess(context).getName(context),
													assignTask.getName(context));
				
				for(BxEventListener listener: listeners)
					listener.globalSignalReceived(info);
			}
		}
	}
		
	@Override
	protected void addPendingSignal(PmContext context, PmMultiInstanceTask workingTask, PmModelEvent event) {
		// Expects the attribute to already hold a list, such as the empty one addToWaitList
		// stores; the list is written back after appending.
		List<Object> pendingSignals = (List<Object>)BxAttributes.PENDING_SIGNALS.getValue(context, workingTask);
		pendingSignals.add(event.getData());
		BxAttributes.PENDING_SIGNALS.setValue(context, workingTask, pendingSignals);
		if (log.isDebugEnabled())
			log.debug("global signal arrived for [" + workingTask.getName(context) + "], add to pending list");
	}

	@Override
	protected boolean processPendingSignals(PmContext context, PmMultiInstanceTask workingTask) {
		// Works first in, first out: it takes the oldest entry, stores the shortened list, then
		// processes the entry with a null event. It returns true when one was handled and false
		// for a null or empty queue.
		List<Object>pendingSignals = (List<Object>)BxAttributes.PENDING_SIGNALS.getValue(context, workingTask);
		if(pendingSignals != null && pendingSignals.size() > 0){
			Object data = pendingSignals.remove(0);
			BxAttributes.PENDING_SIGNALS.setValue(context, workingTask, pendingSignals);
			processSignal(context, workingTask, null, data);
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean readyToProcessSignal(PmContext context, PmMultiInstanceTask workingTask, PmModelEvent event) {
		// In state 4108 signals are not processed; in any other state the inherited check decides.
		if(workingTask.getState(context) == 4108)
			return false;
		else
			return super.readyToProcessSignal(context, workingTask, event);
	}


}
