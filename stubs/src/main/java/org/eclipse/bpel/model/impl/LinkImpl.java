// Stand-in for the Eclipse BPEL model's LinkImpl: the model of BPEL's <link>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Link;
import org.eclipse.bpel.model.Source;
import org.eclipse.bpel.model.Target;
import org.eclipse.emf.common.util.EList;

public class LinkImpl extends ExtensibleElementImpl implements Link {
	protected LinkImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}

	public EList<Source> getSources() {
		return list("sources");
	}

	public EList<Target> getTargets() {
		return list("targets");
	}
}
