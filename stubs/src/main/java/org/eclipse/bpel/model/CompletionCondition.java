// Stand-in for the Eclipse BPEL model's CompletionCondition (org.eclipse.bpel.model.CompletionCondition): the model of BPEL's <completionCondition>
package org.eclipse.bpel.model;

public interface CompletionCondition extends ExtensibleElement {
	Branches getBranches();
}
