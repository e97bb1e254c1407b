// Stand-in for the Eclipse BPEL model's Extensions (org.eclipse.bpel.model.Extensions): the model of BPEL's <extensions>
package org.eclipse.bpel.model;

/**
 * This stub declares no getChildren(), unlike the Eclipse BPEL model.
 */
public interface Extensions extends ExtensibleElement {
}
