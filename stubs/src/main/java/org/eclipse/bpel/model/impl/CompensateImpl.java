// Stand-in for the Eclipse BPEL model's CompensateImpl: the model of BPEL's <compensate>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Compensate;

public class CompensateImpl extends ActivityImpl implements Compensate {
	protected CompensateImpl() {
		super();
	}
}
