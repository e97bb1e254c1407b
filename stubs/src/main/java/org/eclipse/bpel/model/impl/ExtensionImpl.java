// Stand-in for the Eclipse BPEL model's ExtensionImpl: the model of BPEL's <extension>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Extension;

public class ExtensionImpl extends ExtensibleElementImpl implements Extension {
	protected ExtensionImpl() {
		super();
	}
}
