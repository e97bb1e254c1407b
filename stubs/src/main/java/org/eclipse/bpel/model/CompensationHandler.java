// Stand-in for the Eclipse BPEL model's CompensationHandler (org.eclipse.bpel.model.CompensationHandler): the model of BPEL's <compensationHandler>
package org.eclipse.bpel.model;

public interface CompensationHandler extends ExtensibleElement {
	Activity getActivity();
}
