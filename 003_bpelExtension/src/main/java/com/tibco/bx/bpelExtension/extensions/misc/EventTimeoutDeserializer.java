/*
 * Builds an EventTimeout from two attributes of the given element, named after the model's
 * process-name and task-name features.
 */
package com.tibco.bx.bpelExtension.extensions.misc;

import com.tibco.bx.bpelExtension.BxExtensionDeserializer;
import com.tibco.bx.bpelExtension.extensions.EventTimeout;
import com.tibco.bx.bpelExtension.extensions.ExtensionsFactory;
import com.tibco.bx.bpelExtension.extensions.ExtensionsPackage;

import org.w3c.dom.Element;

/**
 * Reads a tibex:EventTimeout element: the process and task whose timeout is the event.
 */
public class EventTimeoutDeserializer implements BxExtensionDeserializer {

	@Override
	public Object deserialize(Element componentElement) {
		EventTimeout eventTimeout = ExtensionsFactory.eINSTANCE.createEventTimeout();
		String processName = componentElement.getAttribute(ExtensionsPackage.Literals.EVENT_TIMEOUT__PROCESS_NAME.getName());
		// An empty value, which is also what an absent attribute returns, is skipped so the field
		// keeps its model default; the task name follows the same rule.
		if (processName != null && processName.length() > 0) {
			eventTimeout.setProcessName(processName);
		}
		String taskName = componentElement.getAttribute(ExtensionsPackage.Literals.EVENT_TIMEOUT__TASK_NAME.getName());
		if (taskName != null && taskName.length() > 0) {
			eventTimeout.setTaskName(taskName);
		}
		return eventTimeout;
	}
}
