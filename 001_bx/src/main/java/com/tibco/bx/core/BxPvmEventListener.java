/*
 * Forwards engine model, lifecycle and paging callbacks to the system's audit helper as task or
 * process audit events. Model events with code 20 on tasks become EXTERNAL_SCHEDULED task audits,
 * and lifecycle events with code 1 become PROCESS_SCHEDULING. Page-in and page-out both emit
 * PAGING, with true on page-in and false on page-out.
 */
package com.tibco.bx.core;

import com.tibco.bx.api.monitor.BxAuditHelper;
import com.tibco.bx.api.monitor.BxFilteredEventListener;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.event.PmEventListener;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.services.paging.PmPagingListener;

public class BxPvmEventListener implements PmEventListener, PmPagingListener {

	private BxSystemImpl system;

	public BxPvmEventListener (BxSystemImpl system) {
		this.system = system;
	}
	
	public void onModelEvent(PmWorkUnit target, PmModelEvent event) {
    // Other codes, and code 20 on a non-task target, produce no audit.
    if(event.getEventCode() == 20 && target instanceof PmTask) {
    	system.getAuditHelper().auditTaskEvent((PmTask)target, BxAuditHelper.TaskEventType.EXTERNAL_SCHEDULED, null, null, null);
    }	
	}

	public void onLifecycleEvent(PmProcessInstance target, PmLifeCycleEvent event) {
    if(event.getEventCode() == 1) {
    	system.getAuditHelper().auditProcessEvent(target, BxFilteredEventListener.EventType.PROCESS_SCHEDULING, false);
    }
	}

	public void onPageIn(PmProcessInstance instance) {
    system.getAuditHelper().auditProcessEvent(instance, BxFilteredEventListener.EventType.PAGING, true);
	}

	public void onPagedOut(PmProcessInstance instance) {
    system.getAuditHelper().auditProcessEvent(instance, BxFilteredEventListener.EventType.PAGING, false);
	}

}
