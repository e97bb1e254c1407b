// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): answers questions on the states of child tasks.
package com.tibco.pvm.api.helpers;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.helpers.specs.PmStateSpec;
import com.tibco.pvm.api.helpers.specs.PmTagSpec;
import com.tibco.pvm.api.helpers.util.PmStateSnapshot;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmStateHelper {
	boolean allChildTasksInState(PmContext context, PmTask parent, PmTagSpec tagSpec, PmStateSpec stateSpec);
	List<PmStateSnapshot<PmTask>> getChildTaskStates(PmContext context, PmTask parent, PmTagSpec tagSpec);
}
