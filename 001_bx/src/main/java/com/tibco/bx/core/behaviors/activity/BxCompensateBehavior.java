package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxCompensationHandler;
import com.tibco.bx.core.behaviors.BxCompensationHandlerHost;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Implementation of the compensate behavior
 * 
 */
public class BxCompensateBehavior extends BxActivityBaseBehavior
{

	/**
	 * Doing explicit compensation when requested, doing otherwise a
	 * compensation of the tasks found from the fault, compensation or termination handler
	 */
	@Override
	public short doEval(PmContext context, PmTask workingTask, PmModelEvent event)
	{
		//Move the list of installed compensation tasks (in their invoking order
		//in the list) from the process to the working task
		PmTask toCompensate;
		// The installed list moves from the process to this task and is cleared on the process.
		// Explicit compensation therefore consumes it once, from the end.
		if (isExplicitCompensation(context, workingTask)) {
			PmProcess process = workingTask.getProcess(context);
			List<String> installedTasks = (List<String>) BxAttributes.INSTALLED_TASKS.getValue(
					context, process);
			workingTask.setAttributeValue(context, BxAttributes.INSTALLED_TASKS.getName(), 
					installedTasks);
			process.setAttributeValue(context, BxAttributes.INSTALLED_TASKS.getName(), null);
			toCompensate = getNextInstalledTask(context, workingTask);
		}
		else {
			PmTask FCTHandler = getFCTHandler(context, workingTask);
			if (FCTHandler != null) {
				toCompensate = getTaskToCompensate(context, FCTHandler);  
			} else {
				toCompensate = null;
			}
		} 
		short nextState;
		// With nothing to compensate, the task completes with 5000. Otherwise event 116 is sent to
		// the target and the task waits in 3001 until onChildDone picks the next one.
		if (toCompensate == null) {
			nextState = 5000;
		} else {
			toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(
					116, workingTask, null));
			nextState = 3001;
		}
		return nextState;
	}
	
	/**
	 * This uses the same selection as doEval and repeats until nothing is left. In explicit mode
	 * each call pops one more entry.
	 */
	@Override
	protected short onChildDone(PmContext context, PmTask workingTask,
			PmModelEvent event)
	{
		PmTask toCompensate;
		if (isExplicitCompensation(context, workingTask)) {
			toCompensate =  getNextInstalledTask(context, workingTask);
		} else {
			PmTask FCTHandler = getFCTHandler(context, workingTask);
			if (FCTHandler != null) {
				toCompensate = getTaskToCompensate(context, FCTHandler);				
			} else {
				toCompensate = null;
			}
		}
		short nextState;
		if (toCompensate == null) {
			nextState = 5000;
		} else {
			toCompensate.invokeModelEvent(context, PmModelEventFactory.newEvent(
					116, workingTask, null));
			nextState = 3001;
		}
		return nextState;
	}
	
	/**
	 * Get the previous task to trigger  compensation via the installedTask INSTALLED_TASKS
	 * @param context
	 * @param workingTask
	 */
	protected static PmTask getNextInstalledTask(PmContext context, PmTask workingTask) {
		List<String> installedTasks = (List<String>)BxAttributes.INSTALLED_TASKS
			.getValue(context, workingTask);
		PmTask result = null;
		
		if (installedTasks != null && !installedTasks.isEmpty()) {
			// Taking the last entry compensates in reverse install order. For example, [a, b, c]
			// yields c, then b, then a. The shortened list is written back for the next call.
			String pmid = installedTasks.remove(installedTasks.size() - 1);
			result = (PmTask)context.getObjectFinder().findObject(pmid);
			workingTask.setAttributeValue(context, BxAttributes.INSTALLED_TASKS.getName(), 
					installedTasks);
		}
		return result;	
	}
	
	/**
	 * Walk the process tree and return the task to be compensated on FCT hit
	 * @param context
	 * @param workingTask--the FCT handler
	 */
	protected static PmTask getTaskToCompensate (PmContext context, PmTask workingTask) {
		// This search does not consume anything. It returns the ended handler host with the
		// highest COMPENSATION_ORDER, where a missing order counts as 1.
		PmTask startingTask = getParentScope(context, workingTask);		
		List<PmTask> installedTasks = new ArrayList<PmTask>();
		if (startingTask.hasChildTasks(context)) {
			List<PmTask> children = startingTask.getChildTasks(context, null);
			for (PmTask child : children) {
				findInstalledTasks(context, child, installedTasks);
			}
		}
		if(installedTasks.size()== 0) {
			return null;
		}
		SortedMap<Integer, PmTask> sort = new TreeMap<Integer, PmTask>();
		for (PmTask scope : installedTasks) {
			Integer order = (Integer) BxAttributes.COMPENSATION_ORDER.getValue(context, scope);
			if (order == null) {
				order = 1;
			}
			// When orders are equal, the later task in traversal order overwrites the earlier one.
			// For example, orders 1, 3, 3 select the second task with 3.
			sort.put(order, scope);
		}
		return sort.get(sort.lastKey());	
	}
	/**
	 * recursively search for ended compensation handler scopes, 
	 * store all the children in the order containing installed handlers
	 * so that we can walk backwards for the compensation order.
	 * @param context
	 * @param task
	 * @param list
	 */
	protected static void findInstalledTasks(PmContext context, PmTask task, List<PmTask> list) {
		// The search does not descend into a handler host, so hosts nested inside another host are
		// never collected. Only hosts in state 5003 count.
		if (task.isBehaviorInstanceof(context, BxCompensationHandlerHost.class)) {
			if (task.getState(context) == 5003) {
				list.add(task);
			}
		}
		else if (task.hasChildTasks(context)) {
			List<PmTask> children = task.getChildTasks(context, null);
			for (PmTask child : children) {
				findInstalledTasks(context, child, list);
			}
		}
	}
	
	/***
	 * Find the parent scope by walking the process tree to find the first ancestor implementing the 
	 * Compensation handler interface
	 * @param context
	 * @param task
	 */
	protected static PmTask getParentScope(PmContext context, PmTask task) {
		if (task.isBehaviorInstanceof(context, BxCompensationHandlerHost.class)) {
			return task;
		} else {
			PmTask parent = task.getParent(context);
			if (parent != null) {
				return getParentScope(context, parent);
			} else {
				// With no matching ancestor, the root task is returned.
				return task;
			}
		}
	}
	/**
	 * Get the fault, compensation or termination handler 
	 * @param context
	 * @param task
	 */
	protected static PmTask getFCTHandler(PmContext context, PmTask task) {
		if (task.isBehaviorInstanceof(context, BxCompensationHandler.class) 
				|| task.isBehaviorInstanceof(context, BxCatchAllBehavior.class) 
				|| task.isBehaviorInstanceof(context, BxCatchBehavior.class)
				|| task.isBehaviorInstanceof(context, BxTerminationHandlerBehavior.class)) {
			return task;
		} else {
			PmTask parent = task.getParent(context);
			if (parent != null) {
				return getFCTHandler(context, parent);
			} else {
				// With no handler among the ancestors, the root task is returned rather than null.
				return task;
			}
		}
	}
	
}
