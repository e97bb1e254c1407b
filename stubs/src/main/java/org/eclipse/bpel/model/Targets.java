// Stand-in for the Eclipse BPEL model's Targets (org.eclipse.bpel.model.Targets): the model of BPEL's <targets>
package org.eclipse.bpel.model;

/**
 * This stub declares no getChildren(), unlike the Eclipse BPEL model.
 */
public interface Targets extends ExtensibleElement {
	Condition getJoinCondition();
}
