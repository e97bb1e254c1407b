// Stand-in for the Eclipse BPEL model's TerminationHandler (org.eclipse.bpel.model.TerminationHandler): the model of BPEL's <terminationHandler>
package org.eclipse.bpel.model;

public interface TerminationHandler extends ExtensibleElement {
	Activity getActivity();
}
