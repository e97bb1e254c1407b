// Stand-in for the Eclipse BPEL model's CatchAll (org.eclipse.bpel.model.CatchAll): the model of BPEL's <catchAll>
package org.eclipse.bpel.model;

public interface CatchAll extends ExtensibleElement {
	Activity getActivity();
}
