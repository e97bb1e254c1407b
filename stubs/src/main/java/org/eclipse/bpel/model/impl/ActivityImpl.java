// Stand-in for the Eclipse BPEL model's ActivityImpl: the common part of every BPEL activity, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Sources;
import org.eclipse.bpel.model.Targets;

public abstract class ActivityImpl extends ExtensibleElementImpl implements Activity {
	protected ActivityImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public Boolean getSuppressJoinFailure() {
		return (Boolean) get("suppressJoinFailure");
	}

	public Targets getTargets() {
		return (Targets) get("targets");
	}

	public Sources getSources() {
		return (Sources) get("sources");
	}
}
