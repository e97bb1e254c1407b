// Stand-in for the Eclipse BPEL model's Condition (org.eclipse.bpel.model.Condition): the model of BPEL's <condition>
package org.eclipse.bpel.model;

public interface Condition extends Expression {
}
