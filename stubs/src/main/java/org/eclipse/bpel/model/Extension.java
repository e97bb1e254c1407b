// Stand-in for the Eclipse BPEL model's Extension (org.eclipse.bpel.model.Extension): the model of BPEL's <extension>
package org.eclipse.bpel.model;

/**
 * This stub declares no getNamespace() or getMustUnderstand(), unlike the Eclipse BPEL model.
 */
public interface Extension extends ExtensibleElement {
}
