// Stand-in for the Eclipse BPEL model's ElseImpl: the model of BPEL's <else>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.Else;

public class ElseImpl extends ExtensibleElementImpl implements Else {
	protected ElseImpl() {
		super();
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
