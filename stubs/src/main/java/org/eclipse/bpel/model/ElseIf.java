// Stand-in for the Eclipse BPEL model's ElseIf (org.eclipse.bpel.model.ElseIf): the model of BPEL's <elseIf>
package org.eclipse.bpel.model;

public interface ElseIf extends ExtensibleElement {
	Condition getCondition();

	Activity getActivity();
}
