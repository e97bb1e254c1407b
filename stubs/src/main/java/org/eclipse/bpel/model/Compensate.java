// Stand-in for the Eclipse BPEL model's Compensate (org.eclipse.bpel.model.Compensate): the model of BPEL's <compensate>
package org.eclipse.bpel.model;

public interface Compensate extends Activity {
}
