// Stand-in for the Eclipse BPEL model's ImportImpl: the model of BPEL's <import>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Import;

public class ImportImpl extends ExtensibleElementImpl implements Import {
	protected ImportImpl() {
		super();
	}

	public String getNamespace() {
		return (String) get("namespace");
	}

	public String getLocation() {
		return (String) get("location");
	}

	public String getImportType() {
		return (String) get("importType");
	}
}
