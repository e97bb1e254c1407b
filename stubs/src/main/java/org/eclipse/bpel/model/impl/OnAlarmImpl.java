// Stand-in for the Eclipse BPEL model's OnAlarmImpl: the model of BPEL's <onAlarm>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Expression;
import org.eclipse.bpel.model.OnAlarm;

public class OnAlarmImpl extends ExtensibleElementImpl implements OnAlarm {
	protected OnAlarmImpl() {
		super();
	}

	public Expression getFor() {
		return (Expression) get("for");
	}

	public Expression getUntil() {
		return (Expression) get("until");
	}

	public Expression getRepeatEvery() {
		return (Expression) get("repeatEvery");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
