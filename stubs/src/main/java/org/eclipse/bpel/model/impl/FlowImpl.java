// Stand-in for the Eclipse BPEL model's FlowImpl: the model of BPEL's <flow>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Flow;
import org.eclipse.bpel.model.Links;
import org.eclipse.emf.common.util.EList;

public class FlowImpl extends ActivityImpl implements Flow {
	protected FlowImpl() {
		super();
	}

	public Links getLinks() {
		return (Links) get("links");
	}

	public EList<Activity> getActivities() {
		return list("activities");
	}
}
