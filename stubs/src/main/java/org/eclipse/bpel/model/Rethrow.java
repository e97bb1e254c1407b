// Stand-in for the Eclipse BPEL model's Rethrow (org.eclipse.bpel.model.Rethrow): the model of BPEL's <rethrow>
package org.eclipse.bpel.model;

public interface Rethrow extends Activity {
}
