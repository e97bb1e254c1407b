package com.tibco.bx.util;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.api.services.BxExtServiceAgent;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxState;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.pvm.api.PmObject;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Class to handle locks
 *
 */
public class BxLockHelper {
    
    /**
     * Get the lock
     */
    public static boolean getLock(PmContext context, PmTask workingTask, String lockId){
        // Returns true when the task now owns the lock and false when it was queued behind another
        // owner. A null lockId names the lock after the task's prototype URI, so all tasks of one
        // prototype share that lock. releaseLock resolves the name the same way, so the two must
        // stay in step.
        BxSystem bxSystem = BxSystemHelper.getSystem(context);

        String lockName = lockId; // lock name

        if (lockName==null) {
            lockName = workingTask.getPrototype(context).getId().getURI(context);
        }

        boolean result;

        // Inline tasks keep their lock queues in an attribute on the top inline process, not in
        // the service agent.
        if (BxAttributes.IS_INLINE.getBooleanValue(context, workingTask)) {
            // locks are kept on the top inline process
            PmProcessInstance topOfProcess = BxActivityBaseBehavior.getTopInlineProcess(context, workingTask);

            Map<String, ArrayList<String>> newLocks; // locks
            if(BxAttributes.INLINE_LOCKS.isDefined(context, topOfProcess)){
            	newLocks = (Map<String, ArrayList<String>>) BxAttributes.INLINE_LOCKS.getValue(context, topOfProcess);
            }else{
            	newLocks = new HashMap<String, ArrayList<String>>();
            	// The map is defined on first use so that later calls and releaseLock find the
            	// same queue map.
            	BxAttributes.INLINE_LOCKS.define(context, topOfProcess, newLocks);	
            }

            String ownerId = workingTask.getId().getURI(context); // task id
            result = getInMemoryLock(ownerId, lockName, newLocks);
            
            // Written back after the queue is changed so the attribute holds the current queues.
            BxAttributes.INLINE_LOCKS.setValue(context, topOfProcess, newLocks);
        } else {
            BxExtServiceAgent exAgent = bxSystem
            .getExtServiceManager().getServiceAgent(
                    workingTask.getModule(context));

            // Persistent locking applies only to an explicit lockId. A null lockId always uses the
            // agent's in-memory queues, even for a persistent task.
            if (lockId != null && BxAttributes.IS_PERSISTENT.getBooleanValue(context, workingTask)) {
                result = exAgent.lockApplication(context, lockName, workingTask);
            } else {
                String ownerId = workingTask.getId().getURI(context);
                result = getInMemoryLock(ownerId, lockName, exAgent.getLocks());
            }
        }

        if (bxSystem.getLog().isDebugEnabled()) {
            bxSystem.getLog().debug(context, workingTask, result + " getLock for ["+ lockName + "], " + workingTask.getId().getURI(context), null);
        }
        
        return result;
    }
    
    /**
     * Get in-memory lock
     */
    public static boolean getInMemoryLock(String ownerId, String lockName, Map<String, ArrayList<String>> locks) {
        // Each lock name maps to a FIFO list: index 0 is the owner and the rest wait in arrival
        // order. Holding the map's monitor makes creating a queue and checking the owner one step
        // for every caller sharing the map. Example: A asks and gets [A], true; B asks and gets
        // [A,B], false; B asks again and nothing changes, false; A asks again, true.
        boolean result;
        
        synchronized(locks) {
            ArrayList<String> q;
            
            if (locks.containsKey(lockName)) {
                // get the lock queue from global locks map or in-memory locks map
                q = locks.get(lockName);
            } else {
                // lock queue does not exist, add a new queue
                q = new ArrayList<String>();
                locks.put(lockName, q);
            }
            
            if (q.isEmpty()) {
                // no existing lock owner, make this task lock owner and return true
                q.add(ownerId);
                result = true;
            } else if (ownerId.equals(q.get(0))) {
                // this task is already the existing lock owner
                // do not change anything, return true
                result = true;
            } else {// other task is owner
                // A waiting task that asks again is not added a second time, so one release
                // removes it completely.
                if (q.contains(ownerId)) {// waiting in queue
                    /*Duplicated lock attempt for workingTask*/
                    /*Current owner is taskId, lock fails for workingTask*/
                    result = false; // return false
                } else {
                    q.add(ownerId);
                    result = false; // return false
                }
            }
        } // synchronized
        
        return result;
    }

    public static boolean getSequenceKeyInMemoryLock(String ownerId, String lockName, Map<String, LinkedHashSet<String>> locks) {
        // Same rules as getInMemoryLock, but a LinkedHashSet keeps arrival order and ignores
        // duplicate adds. A waiting task that asks again keeps its place and gets false.
        boolean result;
        
        synchronized(locks) {
            LinkedHashSet<String> lockQueue;
            
            if (locks.containsKey(lockName)) {
                // get the lock queue from global locks map or in-memory locks map
                lockQueue = locks.get(lockName);
            } else {
                // lock queue does not exist, add a new queue
                lockQueue = new LinkedHashSet<String>();
                locks.put(lockName, lockQueue);
            }

            if (lockQueue.isEmpty()) {
                // no existing lock owner, make this task lock owner and return true
                lockQueue.add(ownerId);
                result = true;
            } else if (ownerId.equals(lockQueue.stream().findFirst().get())) {
                // this task is already the existing lock owner
                // do not change anything, return true
                result = true;
            } else {// other task is owner
                // add waitings
                lockQueue.add(ownerId);
                result = false; // return false
            }
        } // synchronized

        return result;
    }

    /**
     * Release lock for activity
     */
    public static void releaseLock(PmContext context, PmTask workingTask, String releaseId){
        // Mirror of getLock. The lock name must resolve exactly as it did when the lock was taken,
        // or the queue is not found.
        BxSystem bxSystem = BxSystemHelper.getSystem(context);

        String releaseName = releaseId; // lock name

        if (releaseName==null) {
            releaseName = workingTask.getPrototype(context).getId().getURI(context);
        }

        final PmObject newOwner;
        
        if ( BxAttributes.IS_INLINE.getBooleanValue(context, workingTask)) {
            // locks are kept on the top inline process
            PmProcessInstance topOfProcess = BxActivityBaseBehavior.getTopInlineProcess(context, workingTask);

            Map<String, ArrayList<String>> newLocks = (Map<String, ArrayList<String>>) BxAttributes.INLINE_LOCKS.getValue(context, topOfProcess); // locks

            String taskId = workingTask.getId().getURI(context);
            newOwner = releaseInMemoryLock( context, taskId, releaseName, newLocks);

            topOfProcess.setAttributeValue(context, BxAttributes.INLINE_LOCKS.getName(), newLocks);

        } else {
            BxExtServiceAgent exAgent = (BxExtServiceAgent)bxSystem
            .getServiceManager().getServiceAgent(
                    workingTask.getModule(context));

           // The persistent unlock is used only with an explicit id, a persistent task and a task
           // that is not SKIPPED. A skipped task goes through the in-memory release instead.
           if (releaseId!= null && BxAttributes.IS_PERSISTENT.getBooleanValue(context, workingTask) && workingTask.getState(context)!=BxState.State.SKIPPED.getState()) {
                exAgent.unLockApplication(context, releaseName, workingTask);
                newOwner = null;
            } else {
                String ownerId = workingTask.getId().getURI(context);
                newOwner = releaseInMemoryLock(context, ownerId, releaseName, exAgent.getLocks());
            }
        }

        BxLogger logger = bxSystem.getLog();
        if (logger.isDebugEnabled()) {
            if (newOwner != null) {
                logger.debug(context, workingTask, "releaseLock for ["
                        + releaseName + "], " + workingTask.getId().getURI(context)
                        + ", new owner=" + newOwner.getId().getURI(context), null);
            } else {
                logger.debug(context, workingTask, "releaseLock for ["
                        + releaseName + "], " + workingTask.getId().getURI(context), null);
            }
        }
    }

    /**
	 * Release in-memory lock
	 */
    public static PmObject releaseInMemoryLock(PmContext context, String taskId, String releaseName, Map<String, ArrayList<String>> locks){
        // Removes the task from the queue. If it was the owner, the next waiting entry becomes
        // owner and is woken: a PmTask gets a model event, and anything else is cast to
        // PmProcessInstance and given a START action. Returns the new owner, or null for an
        // unknown name, an empty queue, a non-owner or no waiter.
        final PmObject newOwner;
        synchronized(locks) {
            ArrayList<String> q = locks.get(releaseName);
            
            if (q == null || q.isEmpty()) {
                return null;
            }

            if (!taskId.equals(q.get(0))) { 
                // task is not owner
                q.remove(taskId); // the task may be in the waiting queue, remove it
                return null;
            } else {
                // the task is the lock owner
                q.remove(0); // remove the task, queue is ready for the next task
                // The new owner is looked up and woken while the map's monitor is still held.
                if(!q.isEmpty()) {
                    String ownerId = q.get(0); // get the new owner id
                    newOwner = context.getObjectFinder().findObject(ownerId); // get the new owner instance
                    if (newOwner instanceof PmTask) {
                        PmTask ownerTask = (PmTask)newOwner;
                        // schedule a model event to wake up the new owner task to continue its execution
                        ownerTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(41, ownerTask, null));
                    } else {
                        ((PmProcessInstance)newOwner).scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
                    }
                    return newOwner;
                } else {
                    // The emptied list stays in the map, and getInMemoryLock treats an empty queue
                    // as free.
                    return null;
                }
            }
        } // synchronized
    }

    /**
     * Release sequence key inmemory lock
     */
    public static PmObject releaseSequenceKeyInMemoryLock(PmContext context, String taskId, String releaseName, Map<String, LinkedHashSet<String>> locks){
        // Same rules as releaseInMemoryLock, but the new owner is only chosen under the monitor.
        // The lookup and wake-up happen after the monitor is released.
        String ownerId = null; // new owner id

        synchronized(locks) {
            LinkedHashSet<String> lockQueue = locks.get(releaseName);
            
            if (lockQueue == null || lockQueue.isEmpty()) {
                return null;
            }
            
            // the task is not the owner
            if (!taskId.equals(lockQueue.stream().findFirst().get())) {
                lockQueue.remove(taskId); // the task may be in the waiting queue, remove it
                return null;
            }else{
                // the task is the lock owner
                lockQueue.remove(taskId); // remove the task, queue is ready for the next task
                if(!lockQueue.isEmpty()){
                    ownerId = lockQueue.stream().findFirst().get(); // get the new owner id
                }
            }
        } // synchronized

        if(ownerId != null){
            PmObject newOwner = context.getObjectFinder().findObject(ownerId); // get the new owner instance
            if (newOwner instanceof PmTask) {
                PmTask ownerTask = (PmTask)newOwner;
                // schedule a model event to wake up the new owner task to continue its execution
                ownerTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(41, ownerTask, null));
            } else {
                ((PmProcessInstance)newOwner).scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);
            }
            return newOwner;
        } else {
            return null;
        }
    }

    /**
	 * Find the current task that owns the inline lock if any
	 */
    public static PmTask getInlineLockOwner(PmContext context, PmTask workingTask, String lockName) {

        // locks are kept on the top inline process
        PmProcessInstance topOfProcess = BxActivityBaseBehavior.getTopInlineProcess(context, workingTask);

        // Returns the head of the queue for lockName on the top inline process. Returns null when
        // the attribute, the map or the queue is missing or empty. The owner found is cast to
        // PmTask.
        if (topOfProcess.isAttributeDefined(context, BxAttributes.INLINE_LOCKS.getName())) {

            Map<String,ArrayList<String>> locks = (Map<String, ArrayList<String>>) BxAttributes.INLINE_LOCKS.getValue(context, topOfProcess);

            if (locks != null) {
                ArrayList<String> q = locks.get(lockName);
                if (q != null && q.size() >= 1) {
                    String ownerId = q.get(0);
                    if (ownerId != null) {
                        PmObject owner = context.getObjectFinder().findObject(
                                ownerId);
                        return (PmTask) owner;
                    } else {
                        return null;
                    }

                }
            }
        }
        return null;
    }
}
