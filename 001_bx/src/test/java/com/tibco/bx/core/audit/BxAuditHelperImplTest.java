/*
 * Checks which task and process events reach each listener of a started in-memory engine, using
 * listeners that record every call they get. The first test registers a plain listener and a
 * filtered listener whose filter methods answer from a map. It then fires six task events through
 * the extended audit helper and compares what each listener recorded. The second test starts a
 * caller process under a BW engine context and picks the STARTING process events out of the
 * recording. Each test clears the system's listeners before registering its own, so the counts
 * cover only the recorders, and stops the system at the end.
 */
package com.tibco.bx.core.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.bx.api.BxEngineContext;
import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.monitor.BxAuditHelper.TaskEventType;
import com.tibco.bx.api.monitor.BxEventListener;
import com.tibco.bx.api.monitor.BxFilteredEventListener;
import com.tibco.bx.api.monitor.BxTaskState;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.bpel.converter.BxPvmGenerator;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.HostContext;
import com.tibco.bx.core.behaviors.BxAttributes;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.PmLifeCycle;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Which listeners hear a task event (the filters of a filtered listener, the extended events), and what they read. */
public class BxAuditHelperImplTest {

    @Test
    public void taskEventsReachTheListenersTheirFiltersLetThrough() {
        // The host context gives the node name and no beans; the system is started before its
        // context is read.
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("audit-filters", Collections.emptyMap()));
        system.startSystem();
        PmContext context = system.getContext();
        PmModule module = BxBpelHelpers.createModuleVersion(context, "app", null, "audit", "1.0.0");
        PmProcessInstance instance = BxBpelHelpers.createProcessInstance(context, BxBpelHelpers.addProcess(
                getClass().getResource("/com/tibco/bx/bpel/converter/sample.bpel"),
                BxBpelHelpers.createPvmGenerator(context, module, null, null)), null);
        // These platform ids on the instance come back in the filtered listener's beforeExecution
        // arguments as contextId=context-1 and parentContextId=context-0.
        BxAttributes.PLATFORM_CONTEXT_ID.define(context, instance, "context-1");
        BxAttributes.PLATFORM_PARENT_CONTEXT_ID.define(context, instance, "context-0");
        PmTask task = instance.getRootTask(context);

        List<String> plain = new ArrayList<String>(), filtered = new ArrayList<String>();
        Map<String, Object> filters = new HashMap<String, Object>();
        // These entries answer the filtered listener's filter methods directly and are not
        // recorded; as the assertions show, the first BEFORE (no XPDL id yet) and the first AFTER
        // (task not COMPENSATABLE) are held back, while the UPDATE gets through.
        filters.put("filterByXpdlId", true);
        filters.put("filterByTaskState", Collections.singleton(BxTaskState.COMPENSATABLE));
        filters.put("filterByTaskType", false);
        filters.put("isEventEnabled", true);
        // Without clearing, listeners the system already holds would still hear the events, but
        // only these two recorders are inspected.
        system.getEventListeners().clear();
        system.registerEventListener(HostContext.recorder(BxEventListener.class, plain));
        system.registerEventListener(HostContext.recorder(BxFilteredEventListener.class, filtered, filters));
        // the BW helper audits in-memory work units too
        BxAuditHelperImpl audit = new BxExtAuditHelperImpl(context);

        // Six events in all: BEFORE and UPDATE before the task has an XPDL id, then BEFORE, AFTER,
        // EXTERNAL, and a final AFTER in COMPENSATABLE state.
        audit.auditTaskEvent(task, TaskEventType.BEFORE, null, null, null);
        audit.auditTaskEvent(task, TaskEventType.UPDATE, null, null, null);
        // The id is defined on the task's prototype, not on the task, and the later events show it
        // as externalId=task-1.
        BxAttributes.XPDL_ID.define(context, task.getPrototype(context), "task-1");
        audit.auditTaskEvent(task, TaskEventType.BEFORE, null, null, null);
        audit.auditTaskEvent(task, TaskEventType.AFTER, null, null, null);
        // extended events go to extended listeners only, and only when all listeners are
        audit.auditTaskEvent(task, TaskEventType.EXTERNAL, null, null, null);
        // a task with a compensation handler completes in COMPENSATABLE (5003)
        task.setState(context, (short) 5003);
        audit.auditTaskEvent(task, TaskEventType.AFTER, null, null, null);

        // The plain listener hears every event but EXTERNAL, so 5 of the 6; the filtered one hears
        // UPDATE, the second BEFORE and the last AFTER, in that order.
        assertEquals(5, plain.size());
        assertEquals(3, filtered.size());
        assertTrue(filtered.get(0), filtered.get(0).startsWith("taskUpdated [taskName=Sample, externalId=null"));
        assertTrue(filtered.get(1), filtered.get(1).startsWith("beforeExecution [taskName=Sample, externalId=task-1"));
        assertTrue(filtered.get(1), filtered.get(1).contains("contextId=context-1, parentContextId=context-0"));
        // The recorder writes the arguments with Arrays.toString, so the task state shows as the
        // last element.
        assertTrue(filtered.get(2), filtered.get(2).startsWith("afterExecution [") && filtered.get(2).endsWith(", COMPENSATABLE]"));
        system.stopSystem(false);
    }

    @Test
    public void aProcessStartIsHeardAsStartingAndACalledSubProcessStartAsSync() {
        // This context is wrapped below: the wrapper answers isBW with true and forwards every
        // other call to it by reflection.
        BxEngineContext host = HostContext.of("audit-starts", Collections.emptyMap());
        // a BW engine, whose audit helper audits in-memory instances
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem((BxEngineContext) Proxy.newProxyInstance(
                BxEngineContext.class.getClassLoader(), new Class<?>[] { BxEngineContext.class },
                (proxy, method, args) -> "isBW".equals(method.getName()) ? Boolean.TRUE : method.invoke(host, args)));
        system.startSystem();
        PmContext context = system.getContext();
        List<String> events = new ArrayList<String>();
        system.getEventListeners().clear();
        system.registerEventListener(HostContext.recorder(BxEventListener.class, events));
        // Sample and Caller are both added through this one generator, into the same module.
        BxPvmGenerator generator = BxBpelHelpers.createPvmGenerator(context,
                BxBpelHelpers.createModuleVersion(context, "app", null, "calls", "1.0.0"), null, null);
        BxBpelHelpers.addProcess(getClass().getResource("/com/tibco/bx/bpel/converter/sample.bpel"), generator);
        PmProcessInstance caller = BxBpelHelpers.createProcessInstance(context,
                BxBpelHelpers.addProcess(getClass().getResource("caller.bpel"), generator), null);
        // Starting the caller also starts the Sample sub-process it calls, so two STARTING changes
        // are recorded.
        caller.scheduleLifeCycleAction(context, PmLifeCycle.Action.START, null);

        List<String> starts = new ArrayList<String>();
        for (String event : events) {
            // A recorded line ends with the new state inside the brackets, so this keeps only the
            // changes to STARTING.
            if (event.startsWith("processInstanceStateChange") && event.endsWith(", STARTING]")) {
                starts.add(event);
            }
        }
        assertEquals(2, starts.size());
        // The top-level Caller start carries no subProcessType, while the Sample start that
        // follows is marked SYNC.
        assertTrue(starts.get(0), starts.get(0).contains("processName=Caller,") && !starts.get(0).contains("subProcessType"));
        assertTrue(starts.get(1), starts.get(1).contains("processName=Sample,") && starts.get(1).endsWith("subProcessType=SYNC, STARTING]"));
        system.stopSystem(false);
    }
}
