// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a timer due once, at a date.
package com.tibco.pvm.services.action.timed.specs;

import com.tibco.pvm.services.action.timed.PmTimerSpec;

import java.util.Date;

public interface PmDeadlineTimerSpec extends PmTimerSpec {
	Date getDueDate();
}
