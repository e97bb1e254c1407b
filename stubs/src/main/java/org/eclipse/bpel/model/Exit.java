// Stand-in for the Eclipse BPEL model's Exit (org.eclipse.bpel.model.Exit): the model of BPEL's <exit>
package org.eclipse.bpel.model;

public interface Exit extends Activity {
}
