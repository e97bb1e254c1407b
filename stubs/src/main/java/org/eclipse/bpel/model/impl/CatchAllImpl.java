// Stand-in for the Eclipse BPEL model's CatchAllImpl: the model of BPEL's <catchAll>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CatchAll;

/**
 * Unlike the real class, this stub has no setActivity.
 */
public class CatchAllImpl extends ExtensibleElementImpl implements CatchAll {
	protected CatchAllImpl() {
		super();
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
