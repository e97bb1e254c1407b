// Stand-in for the Eclipse BPEL model's TargetImpl: the model of BPEL's <target>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Target;

public class TargetImpl extends ExtensibleElementImpl implements Target {
	protected TargetImpl() {
		super();
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
