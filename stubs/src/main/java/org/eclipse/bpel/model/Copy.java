// Stand-in for the Eclipse BPEL model's Copy (org.eclipse.bpel.model.Copy): the model of BPEL's <copy>
package org.eclipse.bpel.model;

public interface Copy extends ExtensibleElement {
	From getFrom();

	To getTo();

	Boolean getKeepSrcElementName();

	Boolean getIgnoreMissingFromData();
}
