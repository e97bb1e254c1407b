package com.tibco.bx.core.behaviors.activity;

import com.tibco.bx.core.BxMessageBundle;
import com.tibco.bx.core.BxSystemHelper;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.bx.core.behaviors.BxExpressionHelper;
import com.tibco.bx.core.behaviors.BxVariableHelper;
import com.tibco.bx.core.faults.BxException;
import com.tibco.bx.core.faults.InvalidExpressionValue;
import com.tibco.bx.plugin.HoldRunnerThread;
import com.tibco.expr.core.Expression;
import com.tibco.expr.script.support.utilities.DateTimeUtil;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.services.action.PmTimedActionService;
import com.tibco.pvm.services.action.timed.PmTimerSpec;
import com.tibco.pvm.services.action.timed.PmTimerSpecs;
import com.tibco.pvm.services.action.util.PmActionSpec;
import com.tibco.pvm.services.action.util.PmActionSpecs;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.security.auth.Subject;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Use to wait on a timer.
 * 
 */
public class BxWaitBehavior extends BxActivityBaseBehavior implements HoldRunnerThread {

	/**
	 * 60 * 60 * 1000 = 3,600,000 ms. Duration waits this long or longer get their deadline from
	 * the calendar lookup in calculateDueDate; shorter ones are plain elapsed time.
	 */
	public static long CALENDAR_THRESHOLD = 60 * 60 * 1000; // 1 hr

	@Override
	public short doEval(PmContext context, PmTask workingTask, PmModelEvent event) {
		PmTimedActionService timer = (PmTimedActionService) context.getSession().getServiceCatalog()
				.getService("Timed Action");
		boolean duration = BxAttributes.DURATION_TYPE.getBooleanValue(context, workingTask);
		// pick the duration or the until expression
		Expression expr;
		if (duration) {
			expr = (Expression) BxAttributes.DURATION.getValue(context, workingTask);
		} else {
			expr = (Expression) BxAttributes.UNTIL.getValue(context, workingTask);
		}

		// collect calendar references: the wait's own first, then the process's
		String waitCalendarRef = (String) BxAttributes.CALENDAR_REF.getValue(context, workingTask);
		List<String> calLookupList = new ArrayList<String>();
		if (waitCalendarRef != null) {
			// A reference wrapped in "%" names a process data variable and is replaced by its
			// value. A failed lookup gives null, and the reference is then left out of the list.
			if (BxWaitBehavior.isDataVariable(waitCalendarRef)) {
				waitCalendarRef = (String) BxWaitBehavior.getDataVariable(context, waitCalendarRef, workingTask);
			}
			if (waitCalendarRef != null)
				calLookupList.add(waitCalendarRef);
		}

		String processCalendarRef = BxWaitBehavior.getCalendarRef(context, workingTask);
		if (processCalendarRef != null) {
			if (BxWaitBehavior.isDataVariable(processCalendarRef)) {
				processCalendarRef = (String) BxWaitBehavior.getDataVariable(context, processCalendarRef, workingTask);
			}
			if (processCalendarRef != null)
				calLookupList.add(processCalendarRef);
		}

		// No time constant and no start date are passed, so the wait's own expression alone sets
		// the due date.
		Date dueDate = calculateDueDate(context, null, workingTask, expr, calLookupList, null, null);
		// due date already passed: complete immediately
		if (dueDate.before(new Date(System.currentTimeMillis()))) {
			return 5000;
		}
		if (log.isDebugEnabled()) {
			log.debug(context, workingTask,
					"Wait [" + workingTask.getName(context) + "] will wakeup at " + dueDate.toString(), null);
		}

		PmTimerSpec timerSpec = PmTimerSpecs.newDeadlineTimerSpec(dueDate);
		PmActionSpec actionSpec = PmActionSpecs.newNotifyActionSpec(workingTask, 20, null);

		String timerId = timer.scheduleAction(context, actionSpec, timerSpec);
		// The timer id is kept on the task so that doCancel can cancel this scheduled action.
		BxAttributes.TIMER_ID.setValue(context, workingTask, timerId);
		return 3001;
	}

	@Override
	protected void doCancel(PmContext context, PmTask workingTask) {
		cancelTimer(context, workingTask, BxAttributes.TIMER_ID);
	}

	/**
	 * 
	 * @param context
	 * @param timeConstant
	 *            Used when no evaluator is given
	 * @param workingTask
	 * @param evaluator
	 * @param calLookupList
	 * @param currentSleepTime
	 * @param startDate
	 *            Could be NULL, only used to calc due date
	 * @return the due date
	 */
	public static Date calculateDueDate(PmContext context, String timeConstant, PmTask workingTask, Expression evaluator,
			List<?> calLookupList, Long currentSleepTime, Date startDate) {
		// evaluate
		Object eval;
		// An evaluator takes precedence; timeConstant is used only when no evaluator is given.
		if (evaluator != null) {
			eval = (Object) BxExpressionHelper.evaluate(context, workingTask, evaluator);
		} else {
			eval = timeConstant;
		}
		// A Duration is turned into its lexical form, e.g. "PT2H", so it goes through the 'P'
		// branch below.
		if (eval instanceof Duration) {
			eval = eval.toString();
		}

		long sleepTime = 0L;
		if (eval instanceof String) {
			// if the first char is P it's xsDuration;
			// otherwise, it's an until time
			if (((String) eval).charAt(0) == 'P') {
				sleepTime = calculateDuration(context, (String) eval, workingTask, null);
				// Prior sleep time counts toward the calendar threshold. For example, 40 min
				// already slept plus a 30 min duration is 70 min, so the calendar is used.
				if (currentSleepTime != null) {
					sleepTime += currentSleepTime.longValue();
				}
				// Calendar is opted only if the wait duration is at least
				// 1hr
				if (sleepTime >= CALENDAR_THRESHOLD) {
					// the calendar yields an absolute time, which is then
					// converted back into a sleep time
					Subject subject = BxSystemHelper.getSystem(context).getSubject(workingTask.getProcess(context));
					String calTime = BxSystemHelper.getSystem(context).calculateDeadline(startDate, sleepTime,
							(String) eval, calLookupList, subject);
					// A null deadline from the calendar leaves the plain sleepTime in place.
					if (calTime != null)
						sleepTime = calculateUntil(context, calTime, workingTask, null);
				}
			} else {
				sleepTime = calculateUntil(context, (String) eval, workingTask, null);
			}
		} else if (eval instanceof Number) {
			// A number is taken directly as milliseconds to sleep.
			sleepTime = ((Number) eval).longValue();
		} else if (eval instanceof XMLGregorianCalendar) {
			// an expression may return an incomplete XMLGregorianCalendar
			// object, e.g. with the date elements missing
			XMLGregorianCalendar cal = (XMLGregorianCalendar) eval;
			// getYear returns DatatypeConstants.FIELD_UNDEFINED (Integer.MIN_VALUE) when the year
			// is absent.
			if (cal.getYear() == Integer.MIN_VALUE) {
				// No date part: use today's date with the given time
				eval = DateTimeUtil.getInstance().createDatetime();
				((XMLGregorianCalendar)eval).setTime(cal.getHour(), cal.getMinute(), cal.getSecond(), cal.getMillisecond());
			} 
			GregorianCalendar gregorianCal = ((XMLGregorianCalendar) eval).toGregorianCalendar();
			// A time already past gives a negative sleepTime, which makes doEval complete at once.
			sleepTime = gregorianCal.getTimeInMillis() - System.currentTimeMillis();
		} else if (eval == null) {
			// Neither until nor duration specified.
			throw new InvalidExpressionValue(new Object[] { "wait time ", "not specified" }, null, workingTask);
		} else {
			throw new InvalidExpressionValue(new Object[] { eval.toString(), "Unknown time format" }, null, workingTask);
		}

		// For example, a sleepTime of 90,000 gives a due date 90 s from now.
		return new Date(System.currentTimeMillis() + sleepTime);

	}



	/**
	 * Returns the length in ms of an xs:duration measured from the current time. Month and year
	 * lengths therefore depend on today's date: P1M from a 30-day month is shorter than from a
	 * 31-day month.
	 */
	public static long calculateDuration(PmContext context, String durationExpr, PmTask workingTask,
			Expression evaluator) {
		long sleepTime = 0L;
		Object eval;
		if (evaluator != null) {
			eval = (Object) BxExpressionHelper.evaluate(context, workingTask, evaluator);
		} else {
			eval = durationExpr;
		}

		if (eval instanceof Number) {
			sleepTime = ((Number) eval).longValue();
		} else if (eval instanceof String || eval instanceof Duration) {
			Duration duration;
			try {
				DateTimeUtil dateUtil = DateTimeUtil.getInstance();
				if (eval instanceof String) {
					duration = dateUtil.createDuration((String) eval);
				} else {
					duration = (Duration) eval;
				}
				if (duration == null) {
					throw new InvalidExpressionValue(new Object[] { durationExpr, "XsDuration" }, null, workingTask);
				} else {
					XMLGregorianCalendar now = dateUtil.createDatetime();
					XMLGregorianCalendar then = (XMLGregorianCalendar) now.clone();
					then.add(duration);
					sleepTime = then.toGregorianCalendar().getTimeInMillis()
							- now.toGregorianCalendar().getTimeInMillis();
				}
			} catch (Exception ex) {
				throw new InvalidExpressionValue(new Object[] { durationExpr, "XsDuration" }, ex, workingTask);
			}
		} else if (eval instanceof XMLGregorianCalendar) {
			XMLGregorianCalendar cal = (XMLGregorianCalendar) eval;
			if (cal.getYear() == Integer.MIN_VALUE) {
				// No date part: use today's date with the given time
				eval = DateTimeUtil.getInstance().createDatetime();
				((XMLGregorianCalendar)eval).setTime(cal.getHour(), cal.getMinute(), cal.getSecond(), cal.getMillisecond());
			} 
			GregorianCalendar gregorianCal = ((XMLGregorianCalendar) eval).toGregorianCalendar();
			sleepTime = gregorianCal.getTimeInMillis() - System.currentTimeMillis();
		} else {
			throw new InvalidExpressionValue(new Object[] { eval.toString(), "Unknown time format" }, null, workingTask);
		}
		return sleepTime;
	}

	/**
	 * Returns ms from now until the given time, negative if it has passed. Any failure, including
	 * an unknown type, is rethrown as a BxException parse error.
	 */
	public static long calculateUntil(PmContext context, String untilExpr, PmTask workingTask, Expression evaluator) {
		long sleepTime = 0L;
		Object eval;
		if (evaluator != null) {
			eval = (Object) BxExpressionHelper.evaluate(context, workingTask, evaluator);
		} else {
			eval = untilExpr;
		}

		try {
			if (eval instanceof String) {
				// example: "wait 2008-03-01+09:00"
				DateTimeUtil dateUtil = DateTimeUtil.getInstance();
				XMLGregorianCalendar until = (XMLGregorianCalendar) (dateUtil.createDatetime((String) eval)).normalize();
				XMLGregorianCalendar now = (XMLGregorianCalendar) dateUtil.createDatetime(new Date(), true)
						.normalize();
				// both timestamp are normalized to gmt so this will be the correct
				// calculation
				sleepTime = until.toGregorianCalendar().getTimeInMillis() - now.toGregorianCalendar().getTimeInMillis();
			} else if (eval instanceof XMLGregorianCalendar) {
				// example: "wait now()" which will return XMLGregorianCalendar
				GregorianCalendar gregorianCal = ((XMLGregorianCalendar) eval).toGregorianCalendar();
				sleepTime = gregorianCal.getTimeInMillis() - System.currentTimeMillis();
			} else {
				throw new InvalidExpressionValue(new Object[] { eval.toString(), "Unknown time format" }, null,
						workingTask);
			}
		} catch (Exception ex) {
			throw new BxException(BxMessageBundle.PARSE_EXCEPTION,
					new Object[] { "XsDateTime invalid: " + untilExpr }, ex, workingTask, null, null);
		}
		return sleepTime;
	}

	/**
	 * Reads the calendar reference set on the process of the task's prototype, not on the wait
	 * itself.
	 */
	public static String getCalendarRef(PmContext context, PmTask workingTask) {
		return (String) BxAttributes.CALENDAR_REF.getStringValue(context, workingTask.getPrototype(context)
				.getProcess(context));
	}

	private static final String VARIABLE_MARKER = "%";
	private static final int VARIABLE_MARKER_LEN = VARIABLE_MARKER.length();

	/**
	 * Returns true if the passed in String is the name of a Process Data
	 * element.
	 */
	public static boolean isDataVariable(String element) {
		if (element == null) {
			return false;
		}

		// Only the first and last characters are checked; the text between them is not.
		if (element.startsWith(VARIABLE_MARKER) && element.endsWith(VARIABLE_MARKER)) {
			return true;
		}
		return false;
	}

	/**
	 * If the passed in value is the name of a Process data variable, returns
	 * the raw value of that variable. Otherwise returns null (Boolean false
	 * for a null name).
	 * 
	 */
	public static Object getDataVariable(PmContext context, String variable, PmWorkUnit currentWu) {
		if (variable == null) {
			return false;
		}
		Object retval = null;
		if (variable.startsWith(VARIABLE_MARKER) && variable.endsWith(VARIABLE_MARKER)) {
			// One marker is stripped from each end, so "%dueCal%" gives "dueCal".
			String variableName = variable.substring(VARIABLE_MARKER_LEN, variable.length() - 1);
			try {
				// Any lookup failure yields null rather than an exception.
				return BxVariableHelper.lookupUntypedRawValue(context, variableName, currentWu);
			} catch (Exception ex) {
				return retval;
			}
		}
		return retval;
	}

}
