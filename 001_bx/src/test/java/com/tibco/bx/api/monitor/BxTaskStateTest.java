package com.tibco.bx.api.monitor;

import static org.junit.Assert.assertEquals;

import com.tibco.bx.api.BxSystemManager;
import com.tibco.bx.api.monitor.BxAuditHelper.TaskEventType;
import com.tibco.bx.bpel.converter.BxBpelHelpers;
import com.tibco.bx.core.BxSystemImpl;
import com.tibco.bx.core.HostContext;
import com.tibco.bx.core.audit.BxExtAuditHelperImpl;
import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.session.PmContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The task state that the after-execution event hands the listeners, for each state a task completes in. */
public class BxTaskStateTest {

    @Test
    public void afterExecutionNamesTheStateATaskCompletedIn() {
        BxSystemImpl system = (BxSystemImpl) BxSystemManager.createSystem(HostContext.of("task-states", Collections.emptyMap()));
        system.startSystem();
        PmContext context = system.getContext();
        PmModule module = BxBpelHelpers.createModuleVersion(context, "app", null, "states", "1.0.0");
        PmTask task = BxBpelHelpers.createProcessInstance(context, BxBpelHelpers.addProcess(
                getClass().getResource("/com/tibco/bx/bpel/converter/sample.bpel"),
                BxBpelHelpers.createPvmGenerator(context, module, null, null)), null).getRootTask(context);
        List<String> calls = new ArrayList<String>();
        system.getEventListeners().clear();
        system.registerEventListener(HostContext.recorder(BxEventListener.class, calls));
        BxAuditHelper audit = new BxExtAuditHelperImpl(context);

        // a task completes in DONE, or in COMPENSATABLE (5003) when it has a compensation handler
        for (short state : new short[] { 5000, 5003 }) {
            task.setState(context, state);
            audit.auditTaskEvent(task, TaskEventType.AFTER, null, null, null);
        }
        assertEquals(2, calls.size());
        assertEquals("DONE]", calls.get(0).substring(calls.get(0).lastIndexOf(' ') + 1));
        assertEquals("COMPENSATABLE]", calls.get(1).substring(calls.get(1).lastIndexOf(' ') + 1));
        system.stopSystem(false);
    }
}
