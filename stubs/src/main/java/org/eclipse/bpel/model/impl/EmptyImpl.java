// Stand-in for the Eclipse BPEL model's EmptyImpl: the model of BPEL's <empty>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Empty;

public class EmptyImpl extends ActivityImpl implements Empty {
	protected EmptyImpl() {
		super();
	}
}
