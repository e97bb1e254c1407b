// Stand-in for the Eclipse BPEL model's Empty (org.eclipse.bpel.model.Empty): the model of BPEL's <empty>
package org.eclipse.bpel.model;

public interface Empty extends Activity {
}
