// Stand-in for the Eclipse BPEL model's EventHandler (org.eclipse.bpel.model.EventHandler): the model of BPEL's <eventHandler>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface EventHandler extends ExtensibleElement {
	EList<OnEvent> getEvents();

	EList<OnAlarm> getAlarm();
}
