// Stand-in for the Eclipse BPEL model's Sources (org.eclipse.bpel.model.Sources): the model of BPEL's <sources>
package org.eclipse.bpel.model;

/**
 * This stub declares no getChildren(), unlike the Eclipse BPEL model.
 */
public interface Sources extends ExtensibleElement {
}
