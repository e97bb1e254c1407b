// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a task that runs as several instances under a master.
package com.tibco.pvm.api.taskcls;

import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWuId;
import com.tibco.pvm.api.session.PmContext;

import java.util.List;

public interface PmMultiInstanceTask extends PmTask {
	void createInstances(PmContext context, int count);
	int getNumInstancesCreated(PmContext context);
	PmMultiInstanceTask getInstance(PmContext context, int index);
	int getInstanceNum(PmContext context);
	short getInstanceState(PmContext context);
	void setInstanceState(PmContext context, short state);
	short[] getAllInstanceStates(PmContext context);
	List<PmTask> getInstanceChildTasks(PmContext context, String name);
	PmMultiInstanceTask getMaster(PmContext context);
	PmWuId getMasterId(PmContext context);
}
