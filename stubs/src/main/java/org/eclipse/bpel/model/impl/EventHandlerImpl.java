// Stand-in for the Eclipse BPEL model's EventHandlerImpl: the model of BPEL's <eventHandler>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnEvent;
import org.eclipse.emf.common.util.EList;

public class EventHandlerImpl extends ExtensibleElementImpl implements EventHandler {
	protected EventHandlerImpl() {
		super();
	}

	public EList<OnEvent> getEvents() {
		return list("events");
	}

	public EList<OnAlarm> getAlarm() {
		return list("alarm");
	}
}
