// Stand-in for the Eclipse BPEL model's Activity (org.eclipse.bpel.model.Activity): the common part of every BPEL activity
package org.eclipse.bpel.model;

public interface Activity extends ExtensibleElement {
	String getName();

	void setName(String value);

	Boolean getSuppressJoinFailure();

	Targets getTargets();

	Sources getSources();
}
