// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): makes debugger kernels, kept in memory.
package com.tibco.pvm.util.debug;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.debug.monitor.PmMonitorRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PmDebuggerKernelFactory {
	public static PmDebuggerKernel createDebuggerKernel() {
		return new Kernel();
	}

	static class Kernel implements PmDebuggerKernel {
		PmContext context;
		PmExecMode mode;
		final Map<Class<?>, List<PmMonitorRequestCallback<?>>> callbacks = new HashMap<Class<?>, List<PmMonitorRequestCallback<?>>>();
		final Set<Class<?>> attached = new HashSet<Class<?>>();
		final Set<PmProcessInstance> targeted = new HashSet<PmProcessInstance>();

		public void initKernel(PmContext context, PmExecMode mode) {
			this.context = context;
			this.mode = mode;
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
	}
}
