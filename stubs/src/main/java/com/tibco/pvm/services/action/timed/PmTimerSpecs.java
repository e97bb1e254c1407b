// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes timer specs.
package com.tibco.pvm.services.action.timed;

import com.tibco.pvm.services.action.timed.specs.PmDeadlineTimerSpec;

import java.util.Date;

public class PmTimerSpecs {
	public static PmTimerSpec newDeadlineTimerSpec(final Date dueDate) {
		return new PmDeadlineTimerSpec() {
			public Type getType() { return Type.DEADLINE; }
			public Date getDueDate() { return dueDate; }
		};
	}

	public static PmTimerSpec newRepeatingTimerSpec(final Date start, final Date end, final int repeatCount, final long interval) {
		// start, end, repeatCount and interval are dropped; only the type remains.
		return () -> PmTimerSpec.Type.REPEATING;
	}
}
