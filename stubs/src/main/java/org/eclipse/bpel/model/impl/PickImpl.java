// Stand-in for the Eclipse BPEL model's PickImpl: the model of BPEL's <pick>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.OnAlarm;
import org.eclipse.bpel.model.OnMessage;
import org.eclipse.bpel.model.Pick;
import org.eclipse.emf.common.util.EList;

public class PickImpl extends ActivityImpl implements Pick {
	protected PickImpl() {
		super();
	}

	public Boolean getCreateInstance() {
		return (Boolean) get("createInstance");
	}

	public EList<OnMessage> getMessages() {
		return list("messages");
	}

	public EList<OnAlarm> getAlarm() {
		return list("alarm");
	}
}
