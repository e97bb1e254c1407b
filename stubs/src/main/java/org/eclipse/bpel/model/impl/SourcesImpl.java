// Stand-in for the Eclipse BPEL model's SourcesImpl: the model of BPEL's <sources>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Sources;

public class SourcesImpl extends ExtensibleElementImpl implements Sources {
	protected SourcesImpl() {
		super();
	}
}
