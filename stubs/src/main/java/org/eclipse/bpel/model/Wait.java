// Stand-in for the Eclipse BPEL model's Wait (org.eclipse.bpel.model.Wait): the model of BPEL's <wait>
package org.eclipse.bpel.model;

public interface Wait extends Activity {
	Expression getFor();

	Expression getUntil();
}
