// Stand-in for the Eclipse BPEL model's Branches (org.eclipse.bpel.model.Branches): the model of BPEL's <branches>
package org.eclipse.bpel.model;

public interface Branches extends Expression {
	Boolean getCountCompletedBranchesOnly();
}
