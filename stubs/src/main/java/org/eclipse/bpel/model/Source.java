// Stand-in for the Eclipse BPEL model's Source (org.eclipse.bpel.model.Source): the model of BPEL's <source>
package org.eclipse.bpel.model;

public interface Source extends ExtensibleElement {
	Activity getActivity();

	Condition getTransitionCondition();
}
