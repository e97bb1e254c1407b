// Stand-in for the Eclipse BPEL model's DocumentationImpl: the text of a <documentation> element, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Documentation;

public class DocumentationImpl extends ExtensibleElementImpl implements Documentation {
	protected DocumentationImpl() {
		super();
	}

	public String getValue() {
		return (String) get("value");
	}
}
