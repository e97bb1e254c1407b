// Stand-in for the Eclipse BPEL model's Else (org.eclipse.bpel.model.Else): the model of BPEL's <else>
package org.eclipse.bpel.model;

public interface Else extends ExtensibleElement {
	Activity getActivity();
}
