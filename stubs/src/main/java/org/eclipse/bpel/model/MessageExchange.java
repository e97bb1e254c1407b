// Stand-in for the Eclipse BPEL model's MessageExchange (org.eclipse.bpel.model.MessageExchange): the model of BPEL's <messageExchange>
package org.eclipse.bpel.model;

public interface MessageExchange extends ExtensibleElement {
	String getName();
}
