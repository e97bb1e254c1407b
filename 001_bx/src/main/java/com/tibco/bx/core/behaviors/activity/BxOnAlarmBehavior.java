package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxEventHandler;
import com.tibco.expr.core.Expression;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.event.PmModelEventFactory;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.taskcls.PmMultiInstanceTask;
import com.tibco.pvm.api.taskcls.PmTaskClass;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimedAction;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.timed.specs.PmDeadlineTimerSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *   BxOnAlarmBehavior
 *          The onAlarm of a pick or of the event handlers of a scope.
 *
 *          On enter it starts a timer for its for/until expression and stays armed (state 3100).
 *          When the timer fires the alarm runs its activity: in a pick it tells the pick that this
 *          branch is chosen; with the cancel attribute it cancels its siblings (a scope deadline).
 *          A repeating alarm (multi-instance) runs each firing in a new instance and starts the
 *          timer again for its repeat interval. onDisarm and a cancel stop the timer.
 * </pre>
 */
public class BxOnAlarmBehavior extends BxActivityBaseBehavior implements BxEventHandler {

	@Override
	protected short doEnter(PmContext context, PmTask workingTask, PmModelEvent event) {
		Expression expr;
		if (BxAttributes.DURATION_TYPE.getBooleanValue(context, workingTask)) {
			expr = (Expression) BxAttributes.DURATION.getValue(context, workingTask);
		} else {
			expr = (Expression) BxAttributes.UNTIL.getValue(context, workingTask);
		}
		Date dueDate = BxWaitBehavior.calculateDueDate(context, null, workingTask, expr,
				getCalendarRefs(context, workingTask), null, null);
		scheduleTimer(context, workingTask, dueDate);

		// a deadline of a scope is reported through the scope's timer
		PmTask parent = workingTask.getParent(context);
		if ((BxAttributes.CANCEL.getBooleanValue(context, workingTask) || BxAttributes.DEADLINE.getBooleanValue(context, workingTask))
				&& parent.isBehaviorInstanceof(context, BxScopeBehavior.class)) {
			BxAttributes.TIMER_ID.setValue(context, parent, BxAttributes.TIMER_ID.getValue(context, workingTask));
		}
		if (log.isDebugEnabled()) {
			log.debug(context, workingTask, "Alarm [" + workingTask.getName(context) + "] will fire at " + dueDate, null);
		}
		return 3100;
	}

	/** The timer fired. */
	@Override
	protected short doExternal(PmContext context, PmTask workingTask, PmModelEvent event) {
		short state = workingTask.getState(context);
		if (3100 != state) {
			return state;
		}
		PmTask parent = workingTask.getParent(context);
		boolean cancel = BxAttributes.CANCEL.getBooleanValue(context, workingTask);
		if (parent.isBehaviorInstanceof(context, BxScopeBehavior.class)
				&& (cancel || BxAttributes.DEADLINE.getBooleanValue(context, workingTask))) {
			// the scope's deadline has expired
			BxAttributes.TIMER_VALUE.define(context, parent, new Date(), true);
			if (cancel) {
				BxAttributes.setTrait(context, parent, 512, true);
			}
		}
		if (cancel) {
			cancelAllSiblings(context, workingTask);
		}

		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
			int count = miWorkingTask.getNumInstancesCreated(context);
			PmMultiInstanceTask instanceTask;
			if (count == 1 && -1 == miWorkingTask.getInstance(context, 0).getInstanceState(context)) {
				instanceTask = miWorkingTask.getInstance(context, 0);
			} else {
				miWorkingTask.createInstances(context, 1);
				instanceTask = miWorkingTask.getInstance(context, count);
			}
			List<PmTask> children = instanceTask.getInstanceChildTasks(context, null);
			instanceTask.setInstanceState(context, (short) 3001);
			children.get(0).invokeModelEvent(context, PmModelEventFactory.newEvent(1, workingTask, null));

			// arm the next firing
			Expression interval = (Expression) BxAttributes.REPEAT_INTERVAL.getValue(context, workingTask);
			long sleepTime = BxWaitBehavior.calculateDuration(context, null, workingTask, interval);
			if (BxAttributes.INTERVAL.isDefined(context, workingTask)) {
				BxAttributes.INTERVAL.setValue(context, workingTask, sleepTime);
			}
			scheduleTimer(context, workingTask, new Date(System.currentTimeMillis() + sleepTime));
			return 3100;
		}

		BxAttributes.TIMER_ID.setValue(context, workingTask, null);
		if (parent.isBehaviorInstanceof(context, BxPickBehavior.class)) {
			parent.invokeModelEvent(context, PmModelEventFactory.newEvent(20, workingTask, null));
		}
		workingTask.scheduleModelEvent(context, PmModelEventFactory.newEvent(2, workingTask, null));
		return 1004;
	}

	@Override
	protected short onChildDone(PmContext context, PmTask workingTask, PmModelEvent event) {
		if (!PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			return super.onChildDone(context, workingTask, event);
		}
		short state = workingTask.getState(context);
		short nextState = state;
		PmMultiInstanceTask miWorkingTask = (PmMultiInstanceTask) workingTask;
		switch (miWorkingTask.getInstanceState(context)) {
		case 3001:
			miWorkingTask.setInstanceState(context, (short) 5000);
			setPriorStep(context, miWorkingTask);
			break;
		case 4100:
			if (areAllInstancesDone(context, miWorkingTask)) {
				nextState = 5002;
			}
			break;
		}
		// disarmed while instances were still running
		if (state == 3001 && areAllInstancesDone(context, miWorkingTask)) {
			nextState = 5100;
		}
		return nextState;
	}

	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())) {
			cancelAllMIInstances(context, workingTask);
		}
	}

	@Override
	protected short onDisarm(PmContext context, PmTask workingTask, PmModelEvent event) {
		cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
		BxAttributes.TIMER_ID.setValue(context, workingTask, null);
		if (PmTaskClass.MULTI_INSTANCE.equals(workingTask.getTaskClass())
				&& !areAllInstancesDone(context, (PmMultiInstanceTask) workingTask)) {
			return 3001; // still waiting on instances...
		}
		return 5100;
	}

	/** Starts the timer again at its due date after a recovery. */
	@Override
	protected short onRecover(PmContext context, PmTask workingTask) {
		short state = workingTask.getState(context);
		if (3100 == state && BxAttributes.DUE_DATE.isDefined(context, workingTask)) {
			Date dueDate = (Date) BxAttributes.DUE_DATE.getValue(context, workingTask);
			if (dueDate != null) {
				scheduleTimer(context, workingTask, dueDate);
			}
		}
		return state;
	}

	/**
	 * Reschedules the timer of an armed alarm that has a reschedule expression, on an update
	 * from the source task: the new due date is the expression's duration from now, or from the
	 * current due date when the alarm adds to it.
	 *
	 * @return the new due date, or null if the alarm was not rescheduled
	 */
	public static Date rescheduleTimer(PmContext context, PmTask onAlarm, PmTask source) {
		Expression expr = (Expression) BxAttributes.RESCHEDULE_EXPR.getValue(context, onAlarm);
		if (expr == null || onAlarm.getState(context) != 3100) {
			return null;
		}
		long duration = BxWaitBehavior.calculateDuration(context, null, onAlarm, expr);
		Date from = null;
		if (BxAttributes.ADD_TO_CURRENT.getBooleanValue(context, onAlarm)) {
			from = getDueDate(context, onAlarm);
		}
		Date dueDate = new Date((from == null ? System.currentTimeMillis() : from.getTime()) + duration);

		String timerId = (String) BxAttributes.TIMER_ID.getValue(context, onAlarm);
		if (timerId != null) {
			getTimerService(context).cancelAction(context, timerId);
		}
		scheduleTimer(context, onAlarm, dueDate);
		BxAttributes.CURRENT_EDITION.setValue(context, onAlarm,
				BxAttributes.CURRENT_EDITION.getIntValue(context, onAlarm) + 1);
		BxAttributes.UPDATED_BY.setValue(context, onAlarm, source.getId().getURI(context));
		return dueDate;
	}

	/**
	 * For a task started by a timer: the date at which the timer fires next, or null if it is
	 * not scheduled to fire again at a known date.
	 */
	public static Date rescheduleTimer(PmContext context, PmTask workingTask, String timerId) {
		PmTimedAction action = getTimerService(context).getAction(context, timerId);
		if (action != null && action.getTimerSpec().getType() == PmTimerSpec.Type.DEADLINE) {
			Date dueDate = ((PmDeadlineTimerSpec) action.getTimerSpec()).getDueDate();
			if (dueDate.after(new Date())) {
				return dueDate;
			}
		}
		return null;
	}

	private static PmTimedActionService getTimerService(PmContext context) {
		return (PmTimedActionService) context.getSession().getServiceCatalog().getService("Timed Action");
	}

	private static void scheduleTimer(PmContext context, PmTask workingTask, Date dueDate) {
		String timerId = getTimerService(context).scheduleAction(context,
				PmActionSpecs.newNotifyActionSpec(workingTask, 20, null), PmTimerSpecs.newDeadlineTimerSpec(dueDate));
		BxAttributes.TIMER_ID.setValue(context, workingTask, timerId);
		if (BxAttributes.DUE_DATE.isDefined(context, workingTask)) {
			BxAttributes.DUE_DATE.setValue(context, workingTask, dueDate);
		}
	}

	/** The due date of the alarm's timer, null if it is not known. */
	private static Date getDueDate(PmContext context, PmTask workingTask) {
		String timerId = (String) BxAttributes.TIMER_ID.getValue(context, workingTask);
		if (timerId != null) {
			PmTimedAction action = getTimerService(context).getAction(context, timerId);
			if (action != null && action.getTimerSpec().getType() == PmTimerSpec.Type.DEADLINE) {
				return ((PmDeadlineTimerSpec) action.getTimerSpec()).getDueDate();
			}
		}
		return BxAttributes.DUE_DATE.isDefined(context, workingTask)
				? (Date) BxAttributes.DUE_DATE.getValue(context, workingTask) : null;
	}

	/** The calendars for the due date: the alarm's own, then the process's. */
	private static List<String> getCalendarRefs(PmContext context, PmTask workingTask) {
		List<String> calLookupList = new ArrayList<String>();
		String[] refs = { (String) BxAttributes.CALENDAR_REF.getValue(context, workingTask),
				BxWaitBehavior.getCalendarRef(context, workingTask) };
		for (String ref : refs) {
			if (BxWaitBehavior.isDataVariable(ref)) {
				ref = (String) BxWaitBehavior.getDataVariable(context, ref, workingTask);
			}
			if (ref != null) {
				calLookupList.add(ref);
			}
		}
		return calLookupList;
	}
}
