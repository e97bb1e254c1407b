// Stand-in for the Eclipse BPEL model's LinksImpl: the model of BPEL's <links>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Link;
import org.eclipse.bpel.model.Links;
import org.eclipse.emf.common.util.EList;

public class LinksImpl extends ExtensibleElementImpl implements Links {
	protected LinksImpl() {
		super();
	}

	public EList<Link> getChildren() {
		return list("children");
	}
}
