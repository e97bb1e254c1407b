// Stand-in for the Eclipse BPEL model's SequenceImpl: the model of BPEL's <sequence>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Sequence;
import org.eclipse.emf.common.util.EList;

public class SequenceImpl extends ActivityImpl implements Sequence {
	protected SequenceImpl() {
		super();
	}

	public EList<Activity> getActivities() {
		return list("activities");
	}
}
