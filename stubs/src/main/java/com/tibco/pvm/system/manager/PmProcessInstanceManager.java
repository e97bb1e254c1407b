// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): creates, finds and acts on the process instances of an execution mode.
package com.tibco.pvm.system.manager;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessDefinition;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;
import com.tibco.pvm.api.util.PmPriority;

import java.util.List;

public interface PmProcessInstanceManager {
	PmProcessInstance createInstance(PmContext context, PmModule owner, PmProcessDefinition definition, String name);
	List<PmProcessInstance> getProcessInstances(PmContext context, PmModule module, PmProcessDefinition definition, Short state);
	boolean allInstancesInFinalState(PmContext context, PmModule module, PmProcessDefinition definition);
	void scheduleLifeCycleAction(PmContext context, PmModule module, PmProcessDefinition definition, PmLifeCycle.Action action, PmPriority priority);
	void deleteInstances(PmContext context, PmModule module, PmProcessDefinition definition, Short state);
	void forceDeleteInstances(PmContext context, PmModule module, PmProcessDefinition definition);
}
