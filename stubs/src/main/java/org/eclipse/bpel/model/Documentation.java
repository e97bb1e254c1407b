// Stand-in for the Eclipse BPEL model's Documentation (org.eclipse.bpel.model.Documentation): the text of a <documentation> element
package org.eclipse.bpel.model;

public interface Documentation extends ExtensibleElement {
	String getValue();
}
