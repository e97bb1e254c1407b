/*
 * Migrates a running persistent process instance from one task definition to another, either at
 * once or later when the process is ready. doMigration is the entry point. It checks the exec mode
 * and trait 2048, asks the migration service for a target task, and disarms event handlers on the
 * root. It then either schedules the migration or stores a BxMigrationData under MIGRATION_PENDING
 * on the process. handlePendingMigration reads that attribute and schedules the stored migration
 * once isReadyToMigrate holds. fixup runs after a migration: it walks from the migrated task up to
 * the process activity, re-evaluating sibling tasks and links against predecessor sets from
 * findPredecessors, and then re-enters the root's children.
 */
package com.tibco.bx.core;

import com.tibco.bx.BxLogger;
import com.tibco.bx.api.BxSystem;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxStatus;
import com.tibco.bx.core.behaviors.activity.BxActivityBaseBehavior;
import com.tibco.bx.core.behaviors.activity.BxProcessActivityBehavior;
import com.tibco.bx.core.behaviors.process.BxProcessHelpers;
import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmLink;
import com.tibco.pvm.api.PmProcess;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.helpers.specs.PmHelperSpecs;
import com.tibco.pvm.api.helpers.specs.PmTagSpec;
import com.tibco.pvm.api.helpers.util.PmStateSnapshot;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmPriority;
import com.tibco.pvm.bpel.migr.PmBpelMigrationService;
import com.tibco.pvm.bpel.migr.PmBpelMigrationServiceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BxMigrationHelpers {
	
	/**
	 * Returns true when a migration was either scheduled now or recorded as pending. Returns false
	 * when the task is not persistent, lacks trait 2048, or the service maps no target task for
	 * its prototype.
	 */
	public static boolean doMigration(PmContext context, PmTask workingTask, PmModelEvent event) {
		BxSystemImpl system = BxSystemHelper.getSystem(context);

		// Only persistent executions are migrated; any other exec mode returns false before the
		// migration service is consulted.
		if (!PmExecMode.PERSISTENT.equals(workingTask.getId().getExecMode())) {
			return false;
		}
		
		BxLogger log = system.getLog();
		if (BxAttributes.getTrait(context, workingTask, 2048)) {
			PmBpelMigrationService migrationService = PmBpelMigrationServiceManager.getMigrationService(context);
			// The target is looked up from the working task's prototype, not from the running
			// instance; null means no target exists and the method falls through to false.
			PmTask toTask = migrationService.getToTask(context, workingTask.getPrototype(context));
			if (toTask != null) {
				PmProcess process = workingTask.getProcess(context);
				PmTask rootTask = process.getRootTask(context);
				
				// disarm event handlers to ensure that no event handlers
				// fire while we are attempting to migrate this process
				BxActivityBaseBehavior.disarmEventHandlers(context, rootTask, true);
				
				// check to see if we are ready to migrate
				if (isReadyToMigrate(context, rootTask)) {
					// move children in state 5100 to state 4108
					List<PmTask> children = process.getRootTask(context).getChildTasks(context, (short) 2);
					for (PmTask child : children) {
						if (child.getState(context) == 5100) {
							child.setState(context, (short) 4108);
						}
					}
					
					// keep the original data
					Object data = event.getData();
					// If the event already carries a BxMigrationData, its inner payload is taken,
					// so a wrapped payload is not wrapped a second time.
					if (data instanceof BxMigrationData) {
						data = ((BxMigrationData)data).getData();
					}
					// Besides the payload, the migration data records the URI of the working
					// task's module prototype.
					migrationService.scheduleMigration(context, workingTask, toTask, new BxMigrationData(data,
							workingTask.getPrototype(context).getModule(context).getId().getURI(context)));
					if (log.isDebugEnabled()) {
						log.debug(new StringBuilder("Before migration summary:")
								.append(BxProcessHelpers.lineSep)
								.append(BxProcessHelpers.getProcessSummary(context, process)).toString());
					}
					return true;
				} else {	// set up process to do migration later
					// Not ready yet: the same unwrapped payload and module URI are kept, plus the
					// from and to task URIs. handlePendingMigration must later find both tasks by
					// URI through the object finder.
					BxMigrationData migrationData = new BxMigrationData(event.getData() instanceof BxMigrationData ? ((BxMigrationData)event.getData()).getData() : event.getData(),
							workingTask.getPrototype(context).getModule(context).getId().getURI(context));
					migrationData.setFromTaskURI(workingTask.getId().getURI(context));
					migrationData.setToTaskURI(toTask.getId().getURI(context));
					// Storing the data on the process is what marks the migration pending;
					// handlePendingMigration acts only while this attribute is non-null.
					BxAttributes.MIGRATION_PENDING.setValue(context, process, migrationData);

					// The audit callback is passed false only on this deferred path; the immediate
					// path makes no audit call.
					system.getAuditHelper().doMigrationCallback(workingTask, false);
					if (log.isDebugEnabled()) {
						log.debug(new StringBuilder("Migration pending:")
							.append(BxProcessHelpers.lineSep)
							.append(BxProcessHelpers.getProcessSummary(context, process)).toString());
					}
					// Returns true although nothing is scheduled yet, because the request is now
					// held on the process.
					return true;
				}
			}
		}
		return false;
	}
	
	/*
	 * Checks for tasks that need updating after migration
	 * @param context
	 * @param workingTask the to task that was migrated to
	 * @param definitionTask the from task that was migrated from
	 */
	public static void fixup(PmContext context, PmTask workingTask, PmTask definitionTask) {
		// refTask, parent and defTask climb in step: refTask is the runtime ancestor directly
		// under parent, and defTask is the matching ancestor in the definition tree, so
		// predecessor sets are built at the same nesting level as the siblings.
		PmTask refTask = workingTask;
		PmTask parent = refTask.getParent(context);
		PmTask defTask = definitionTask.getPrototype(context);
		BxLogger log = BxSystemHelper.getSystem(context).getLog();
		
		// loop for all parents upto the process
		while (parent != null && !parent.isBehaviorInstanceof(context, BxProcessActivityBehavior.class)) {
			short state = parent.getState(context);
			// Each ancestor below the process activity ends in state 3001; one already in 3001 is
			// neither set again nor logged.
			if (state != 3001) {	// return back to WAITING state
				if (log.isDebugEnabled()) {
					log.debug(new StringBuilder("migrating: parent ")
							.append(parent.getName(context))
							.append(" set to WAITING state").toString());
				}
				parent.setState(context, (short) 3001);
			}
			
			// parents with trait 1 set need no special handling here
			if (BxAttributes.getTrait(context, parent, 1)) {
				// All three references must advance together, or defTask would fall out of step
				// with refTask on the next level.
				refTask = refTask.getParent(context);
				parent = refTask.getParent(context);
				defTask = defTask.getParent(context);
				continue;
			}
			
			// now look at the other children of this parent and check for new merges
			Set<PmTask> predecessors = new HashSet<PmTask>();
			// The set gathers every prototype that reaches defTask through links among its
			// siblings, transitively.
			findPredecessors(context, defTask, predecessors);
			
			// get the sibling list
			List<PmTask> siblings = parent.getChildTasks(context, (short) 1);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("migrating: predecessors for ")
						.append(definitionTask.getName(context))
						.append(" = ").append(getListNames(context, new ArrayList<PmTask>(predecessors))).toString());
				log.debug(new StringBuilder("migrating: siblings for ")
						.append(refTask.getName(context))
						.append(" = ").append(getListNames(context, siblings)).toString());
			}

			// Each sibling other than refTask is handled by state: unstarted (-1) and STARTING
			// (1004) siblings are re-evaluated, and any other state is left alone.
			for (PmTask task : siblings) {
				if (task.equals(refTask)) {
					continue;
				}
				Set<PmTask> siblingsPredecessors = new HashSet<PmTask>();
				state = task.getState(context);
				switch (state) {
				case -1:
					// A sibling that lies upstream of refTask in the definition needs no change.
					if (predecessors.contains(task.getPrototype(context))) {
						continue;
					}
					findPredecessors(context, task.getPrototype(context), siblingsPredecessors);
					if (log.isDebugEnabled()) {
						log.debug(new StringBuilder("migrating: predecessors for ")
								.append(task.getName(context))
								.append(" = ").append(getListNames(context, new ArrayList<PmTask>(siblingsPredecessors))).toString());
					}
					// The sibling is downstream of refTask. Unless trait 2 or 4 is set, it becomes
					// STARTING, and each incoming link still in -1 whose source has a same-named
					// task in a final state is set to FALSE. The target's counter is then
					// recomputed.
					if (siblingsPredecessors.contains(refTask.getPrototype(context))) {
						// check to see if tasks is a UNCONTROLLED merge or IGNORE_ENTER trait is set
						boolean uMerge = BxAttributes.getTrait(context, task, 2);
						boolean ignoreEnter = BxAttributes.getTrait(context, task, 4);
						if (uMerge || ignoreEnter) {
							continue;
						}
						if (log.isDebugEnabled()) {
							log.debug(new StringBuilder("migrating: setting state for ")
									.append(task.getName(context))
									.append(" to STARTING").toString());
						}
						task.setState(context, (short) 1004);
						Collection<PmLink> links = task.getPredecessorLinks(context);
						for (PmLink link : links) {
							if (link.getState(context) == -1) {
								PmTask fromTask = link.getFromTask(context);
								if (fromTask != null) {
									if (fromTask.getState(context) != 1004) {
										// The source is looked up again by name across the whole
										// process, and the first same-named task found in a final
										// state is enough to set the link.
										List<PmTask> listFromTasks = fromTask.getProcess(context).getControlsByName(context, PmTask.class, fromTask.getName(context));
										for (PmTask ftask : listFromTasks) {
											if (BxActivityBaseBehavior.isFinalState(ftask.getState(context))) {
												if (log.isDebugEnabled()) {
													log.debug(new StringBuilder("migrating: setting state for ")
															.append(link.getName(context))
															.append(" to FALSE").toString());
												}
												link.setState(context, (short) 5102);
												adjustCount(context, link.getToTask(context));
												// The break leaves only the name loop, so each link
												// is set and counted at most once.
												break;
											}
										}
									}
								}
							}
						}
					}
					break;
				case 1004:
					// A STARTING sibling that does not depend on refTask is set to SKIPPED, all
					// its outgoing links are set to FALSE, and each target's counter is
					// recomputed. A sibling that does depend on refTask stays STARTING.
					findPredecessors(context, task.getPrototype(context), siblingsPredecessors);
					if (log.isDebugEnabled()) {
						log.debug(new StringBuilder("migrating: predecessors for ")
								.append(task.getName(context))
								.append(" = ").append(getListNames(context, new ArrayList<PmTask>(siblingsPredecessors))).toString());
					}
					if (siblingsPredecessors.contains(refTask.getPrototype(context))) {
						continue;
					}
					if (log.isDebugEnabled()) {
						log.debug(new StringBuilder("migrating: setting state for ")
								.append(task.getName(context))
								.append(" to SKIPPED").toString());
					}
					task.setState(context, (short) 5001);
					Collection<PmLink> successors = task.getSuccessorLinks(context);
					for (PmLink link : successors) {
						if (log.isDebugEnabled()) {
							log.debug(new StringBuilder("migrating: setting state for ")
									.append(link.getName(context))
									.append(" to FALSE").toString());
						}
						link.setState(context, (short) 5102);
						adjustCount(context, link.getToTask(context));
					}
					continue;
				default:
					continue;
				}
			}
			refTask = refTask.getParent(context);
			parent = refTask.getParent(context);
			defTask = defTask.getParent(context);
		}
		
		// After the walk, model event 1 is invoked on each started child of the root. A started
		// child with no same-named task in the from definition's process is moved to 5100 instead.
		PmTask rootTask = workingTask.getProcess(context).getRootTask(context);
		PmModelEvent enterEvent = PmModelEventFactory.newEvent(1, rootTask, null);
		List<PmTask> children = rootTask.getChildTasks(context, (short) 2);
		for (PmTask child : children) {
			if (child.getState(context) != -1) {
				
				// skip if there is no matching definition task
				List<PmTask> matchingDefTasks = definitionTask.getProcess(context).getControlsByName(context, PmTask.class, child.getName(context));
				if (matchingDefTasks.size() == 0) {
					child.setState(context, (short) 5100);
					continue;
				}
				child.invokeModelEvent(context, enterEvent);
			} else { // stop at the first unstarted task that fails to enter
				// For an unstarted child, a non-zero BxStatus code schedules event 117 on the root
				// at EXCEPTIONAL priority, carrying the status object. The loop then ends, so no
				// later child is entered.
				BxStatus status = (BxStatus)child.invokeModelEvent(context, enterEvent);
				if (status.getCode() != 0) {
					child.scheduleModelEvent(context, PmModelEventFactory.newEvent(117,
							rootTask, status.getObject()), PmPriority.EXCEPTIONAL);
					break;
				}
			}
		}
	}
	
	private static void updatePrerequisites(PmContext context, PmTask rootTask,
			PmTask child, PmTask definitionTask) {
		@SuppressWarnings("unchecked")
		Set<String> prerequisiteActivities = (Set<String>)BxAttributes.PREREQUISITE_ACTIVITIES.getValue(context, child);
		if (prerequisiteActivities == null || prerequisiteActivities.size() <= 0) {
			return;
		}
		
		boolean prerequisiteDone = false;
		Set<PmTask> predecessors = new HashSet<PmTask>();
		findPredecessors(context, definitionTask.getPrototype(context), predecessors);
		
		for (String prerequisiteActivityId : prerequisiteActivities) {
			PmTask prerequisiteTaskDef = (PmTask) context.getObjectFinder().findObject(prerequisiteActivityId);
			PmTask prerequisiteTask = (PmTask) rootTask.findRelativeToThis(context, prerequisiteTaskDef);
			if (predecessors.contains(prerequisiteTask.getPrototype(context))) {
				prerequisiteDone = true;
				break;
			}
		}
		
		if (prerequisiteDone) {
			BxAttributes.PREREQUISITE_ACTIVITIES.setValue(context, child, null);
		}
	}

	/*
	 * Recurses through the links to build up a list of predecessors of the task specified.
	 * @param context
	 * @param definitionTask The task for which the predecessors are require
	 * @param predecessors List of predecessors <Task Proto>
	 */
	private static void findPredecessors(PmContext context, PmTask definitionTask, Set<PmTask> predecessors) {
		// get the links between the children of the task's parent
		List<PmLink> childLinks = definitionTask.getParent(context).getChildLinks(context, null);
		for (PmLink link : childLinks) {
			PmTask toTask = link.getToTask(context);
			if (definitionTask.equals(toTask)) {
				// A link may start inside a nested task, so getSibling lifts its source to the
				// ancestor that shares definitionTask's parent. For example, a link from X inside
				// scope S to T adds S, not X.
				PmTask predecessor = getSibling(context, definitionTask, link.getFromTask(context));
				predecessors.add(predecessor);
				// Recursing on each predecessor's own incoming links makes the set hold the whole
				// upstream chain; a task reached by two paths is stored once.
				findPredecessors(context, predecessor, predecessors);
			}
		}
	}	
	
	/*
	 * Walks up from task to its ancestor that shares the parent of definitionTask.
	 * @param context
	 * @param definitionTask
	 * @param task
	 * @return The sibling of definitionTask
	 */
	private static PmTask getSibling(PmContext context, PmTask definitionTask, PmTask task) {
		PmTask parentTask = definitionTask.getParent(context);
		PmTask siblingTask = task;
		// Climbs until the parent matches; a task that already shares that parent is returned
		// unchanged.
		while (!parentTask.equals(siblingTask.getParent(context))) {
			siblingTask = siblingTask.getParent(context);
		}
		return siblingTask;
	}
	
	private static String getListNames(PmContext context, List<PmTask> tasks) {
		StringBuffer buf = new StringBuffer();
		// Each name is preceded by a space, so an empty list yields an empty string.
		for (PmTask task : tasks) {
			buf.append(" ");
			buf.append(task.getName(context));
		}
		return buf.toString();	
	}
	
	/*
	 * Adjusted the incoming link count on the task
	 * This entails getting the current count and adjusting it in relation to the incoming links
	 * @param context
	 * @param task The task we want to adjust the counter for
	 */
	private static void adjustCount(PmContext context, PmTask task) {
		BxSystem system = BxSystemHelper.getSystem(context);
		BxLogger log = system.getLog();
		Integer count = task.getCounter(context);
		// A task with no counter is left untouched.
		if (count == null) {
			return;
		}
		// The top 16 bits of the counter are read as a separate field. When they are non-zero the
		// counter is kept as is; only when they are zero is the whole value replaced.
		int waitFor = count.intValue() >> 16;
		if (waitFor > 0) {
			return;
		}
		// The new count is the number of incoming links still in state -1. For example, a task
		// with three incoming links, one just set to 5102 and two still at -1, gets 2.
		int newCount = 0;
		List<PmLink> links = task.getPredecessorLinks(context);
		for (PmLink link : links) {
			if (-1 == link.getState(context)) {
				newCount++;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("migrating: setting count for ")
					.append(task.getName(context))
					.append(" to ")
					.append(newCount).toString());
		}
		task.setCounter(context, newCount);
	}

	/*
	 * Checks the status of the children
	 * Each child must be in a final state or in state 4108.
	 * @param context
	 * @param rootTask
	 * @return true is process is ready to migrate or false otherwise 
	 */
	public static boolean isReadyToMigrate(PmContext context, PmTask rootTask) {
		// Child snapshots come from the state helper of the root's exec mode, filtered on tag 2.
		// The first child that is neither final nor 4108 makes the result false, and an empty list
		// gives true.
		PmTagSpec tagSpec = PmHelperSpecs.newTagSpec(PmTagSpec.OP.EQUAL, new short[] {2});
		List<PmStateSnapshot<PmTask>> states = context.getRtHelpers(rootTask.getId().getExecMode()).getStateHelper().getChildTaskStates(context, rootTask, tagSpec);
		boolean readyToMigrate = true;
		for (PmStateSnapshot<PmTask> state : states) {
			short childState = state.getState();
			if (!BxActivityBaseBehavior.isFinalState(childState) && childState != 4108) {
				readyToMigrate = false;
				break;
			}
		}
		return readyToMigrate;
	}
	
	public static void handlePendingMigration(PmContext context, PmTask workingTask) {
		PmProcess process = workingTask.getProcess(context);
		BxMigrationData migrationData = (BxMigrationData)BxAttributes.MIGRATION_PENDING.getValue(context, process);
		
		// Nothing happens unless pending data is stored on this process and every tagged child is
		// final or 4108, so this may be called repeatedly until that holds.
		if (migrationData != null && isReadyToMigrate(context, process.getRootTask(context))) {
			List<PmTask> children = process.getRootTask(context).getChildTasks(context, (short) 2);
			for (PmTask child : children) {
				if (child.getState(context) == 5100) {
					child.setState(context, (short) 4108);
				}
			}
			
			PmBpelMigrationService migrationService = PmBpelMigrationServiceManager.getMigrationService(context);
			// Both tasks are resolved from the URIs doMigration saved, and the stored
			// BxMigrationData is passed on as is, keeping its payload and module URI.
			PmTask fromTask = (PmTask)context.getObjectFinder().findObject(migrationData.getFromTaskURI());
			PmTask toTask = (PmTask)context.getObjectFinder().findObject(migrationData.getToTaskURI());
			migrationService.scheduleMigration(context, fromTask, toTask, migrationData);
			
			// The attribute is cleared only after scheduling, so a later call finds null and does
			// not schedule again.
			BxAttributes.MIGRATION_PENDING.setValue(context, process, null);
			BxSystem system = BxSystemHelper.getSystem(context);
			BxLogger log = system.getLog();
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("Before migration summary (deferred):")
					.append(BxProcessHelpers.lineSep)
					.append(BxProcessHelpers.getProcessSummary(context, process)).toString());
			}
		}
	}
}
