// Stand-in for the Eclipse BPEL model's Target (org.eclipse.bpel.model.Target): the model of BPEL's <target>
package org.eclipse.bpel.model;

public interface Target extends ExtensibleElement {
	Activity getActivity();
}
