// Stand-in for the Eclipse BPEL model's RethrowImpl: the model of BPEL's <rethrow>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Rethrow;

public class RethrowImpl extends ActivityImpl implements Rethrow {
	protected RethrowImpl() {
		super();
	}
}
