// Stand-in for the Eclipse BPEL model's Import (org.eclipse.bpel.model.Import): the model of BPEL's <import>
package org.eclipse.bpel.model;

public interface Import extends ExtensibleElement {
	String getNamespace();

	String getLocation();

	String getImportType();
}
