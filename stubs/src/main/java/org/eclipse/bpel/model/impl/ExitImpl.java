// Stand-in for the Eclipse BPEL model's ExitImpl: the model of BPEL's <exit>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Exit;

public class ExitImpl extends ActivityImpl implements Exit {
	protected ExitImpl() {
		super();
	}
}
