/*
 * Feeds events with fixed codes to the process and activity monitor callbacks and checks which
 * ones reach their listeners. The event helper returns a recorder of the given interface whose
 * getEventCode and getSource answers come from a map. The task helper gives a PmTask whose
 * getState returns the given value. The process callback is also checked for the calls it makes on
 * the debugger kernel.
 */
package com.tibco.bx.monitor;

import static org.junit.Assert.assertEquals;

import com.tibco.bx.core.HostContext;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmTask;
import com.tibco.pvm.api.event.PmLifeCycleEvent;
import com.tibco.pvm.api.event.PmModelEvent;
import com.tibco.pvm.util.debug.PmDebuggerKernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Which events of the debugger kernel reach the monitor's process and activity listeners. */
public class MonitorCallbacksTest {

    /**
     * Builds an event of any interface type that answers code for getEventCode and source for
     * getSource; its call log is thrown away.
     */
    private static <E> E event(Class<E> type, int code, Object source) {
        Map<String, Object> answers = new HashMap<String, Object>();
        answers.put("getEventCode", code);
        answers.put("getSource", source);
        return HostContext.recorder(type, new ArrayList<String>(), answers);
    }

    private static PmTask task(int state) {
        // The state is boxed as a Short to match the return type of getState.
        return HostContext.recorder(PmTask.class, new ArrayList<String>(), Collections.singletonMap("getState", (short) state));
    }

    @Test
    public void processStartsAndEndsAreReportedAndTargeted() {
        List<String> kernelCalls = new ArrayList<String>();
        PmProcessInstance instance = HostContext.recorder(PmProcessInstance.class, new ArrayList<String>());
        // The kernel recorder logs into kernelCalls, so the test can see which instances the
        // callback targets.
        ProcessMonitorCallback callback = new ProcessMonitorCallback(null, HostContext.recorder(PmDebuggerKernel.class, kernelCalls));
        List<Integer> heard = new ArrayList<Integer>();
        callback.addListener((inst, event) -> heard.add(event.getEventCode()));

        // Across the entry and return events below, only two codes reach the listener, 1 and then
        // 32; code 16 never does.
        for (int code : new int[] { 1, 16, 32 }) {
            callback.monitorEventEntry(instance, event(PmLifeCycleEvent.class, code, instance), null);
        }
        for (int code : new int[] { 1, 32 }) {
            callback.monitorEventReturn(instance, event(PmLifeCycleEvent.class, code, instance), null, null);
        }
        assertEquals(Arrays.asList(1, 32), heard);
        // The kernel is asked once to add the instance as targeted and once to remove it, in that
        // order.
        assertEquals(Arrays.asList("addTargetedInstance [PmProcessInstance]", "removeTargetedInstance [PmProcessInstance]"), kernelCalls);
    }

    @Test
    public void activityBeginsWhenEnteredReadyAndEndsWhenDone() {
        // ActivityMonitorCallback takes no kernel; its listeners receive the task, the event and a
        // begin or end type.
        ActivityMonitorCallback callback = new ActivityMonitorCallback(null);
        List<Integer> heard = new ArrayList<Integer>();
        callback.addListener((task, event, type) -> heard.add(type));

        // Two entries and four returns go in, with task states and event codes varied, and the
        // listener hears one begin followed by two ends.
        callback.monitorEventEntry(task(1004), event(PmModelEvent.class, 2, null), null);
        callback.monitorEventEntry(task(1004), event(PmModelEvent.class, 3, null), null);
        callback.monitorEventReturn(task(5000), event(PmModelEvent.class, 117, null), null, null);
        callback.monitorEventReturn(task(5001), event(PmModelEvent.class, 2, null), null, null);
        callback.monitorEventReturn(task(5001), event(PmModelEvent.class, 3, null), null, null);
        callback.monitorEventReturn(task(1004), event(PmModelEvent.class, 2, null), null, null);
        assertEquals(Arrays.asList(ActivityEventListener.ACTIVITY_BEGIN, ActivityEventListener.ACTIVITY_END,
                ActivityEventListener.ACTIVITY_END), heard);
    }
}
