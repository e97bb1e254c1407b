// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the debugger kernel: monitor callbacks per event class and the targeted instances.
package com.tibco.pvm.util.debug;

import com.tibco.pvm.api.PmExecMode;
import com.tibco.pvm.api.PmProcessInstance;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.util.debug.monitor.PmMonitorRequestCallback;

public interface PmDebuggerKernel {
	void initKernel(PmContext context, PmExecMode mode);
	<E> void addMonitorRequestCallback(Class<E> eventClass, PmMonitorRequestCallback<E> callback);
	<E> void removeMonitorRequestCallback(Class<E> eventClass, PmMonitorRequestCallback<E> callback);
	void attachToEventStream(Class<?> eventClass);
	void detachFromEventStream(Class<?> eventClass);
	void addTargetedInstance(PmProcessInstance instance);
	void removeTargetedInstance(PmProcessInstance instance);
}
