// Stand-in for the Eclipse BPEL model's MessageExchanges (org.eclipse.bpel.model.MessageExchanges): the model of BPEL's <messageExchanges>
package org.eclipse.bpel.model;

/**
 * This stub declares no getChildren(), unlike the Eclipse BPEL model.
 */
public interface MessageExchanges extends ExtensibleElement {
}
