// Stand-in for the Eclipse BPEL model's ExtensionsImpl: the model of BPEL's <extensions>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Extensions;

public class ExtensionsImpl extends ExtensibleElementImpl implements Extensions {
	protected ExtensionsImpl() {
		super();
	}
}
