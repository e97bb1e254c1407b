// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a debugger kernel, kept in memory: the monitor callbacks it is handed are called around each event of an attached class that its system delivers.
package com.tibco.pvm.system;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.PmWorkUnit;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.debug.PmDebuggerKernel;
import com.tibco.pvm.util.debug.monitor.PmMonitorRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MemKernel implements PmDebuggerKernel {
	PmContext context;
	PmExecMode mode;
	final Map<Class<?>, List<PmMonitorRequestCallback<?>>> callbacks = new HashMap<Class<?>, List<PmMonitorRequestCallback<?>>>();
	final Set<Class<?>> attached = new HashSet<Class<?>>();
	final Set<PmProcessInstance> targeted = new HashSet<PmProcessInstance>();

	public void initKernel(PmContext context, PmExecMode mode) {
		this.context = context;
		this.mode = mode;
		if (context.getSysContext() instanceof MemSystem) ((MemSystem) context.getSysContext()).kernels.add(this);
	}

	public <E> void addMonitorRequestCallback(Class<E> eventClass, PmMonitorRequestCallback<E> callback) {
		callbacks.computeIfAbsent(eventClass, k -> new ArrayList<PmMonitorRequestCallback<?>>()).add(callback);
	}

	public <E> void removeMonitorRequestCallback(Class<E> eventClass, PmMonitorRequestCallback<E> callback) {
		if (callbacks.containsKey(eventClass)) callbacks.get(eventClass).remove(callback);
	}

	public void attachToEventStream(Class<?> eventClass) {
		attached.add(eventClass);
	}

	public void detachFromEventStream(Class<?> eventClass) {
		attached.remove(eventClass);
	}

	public void addTargetedInstance(PmProcessInstance instance) {
		targeted.add(instance);
	}

	public void removeTargetedInstance(PmProcessInstance instance) {
		targeted.remove(instance);
	}

	// before the event is handled (entry) or after, with what the handling returned
	@SuppressWarnings({ "unchecked", "rawtypes" })
	<E> void monitor(Class<E> eventClass, PmWorkUnit target, E event, boolean entry, Object returned) {
		if (!attached.contains(eventClass) || !callbacks.containsKey(eventClass)) return;
		for (PmMonitorRequestCallback c : new ArrayList<PmMonitorRequestCallback<?>>(callbacks.get(eventClass))) {
			if (entry) {
				c.monitorEventEntry(target, event, null);
			} else {
				c.monitorEventReturn(target, event, null, returned);
			}
		}
	}
}
