// Stand-in for the Eclipse BPEL model's CompensateScope (org.eclipse.bpel.model.CompensateScope): the model of BPEL's <compensateScope>
package org.eclipse.bpel.model;

public interface CompensateScope extends Activity {
	Activity getTarget();
}
