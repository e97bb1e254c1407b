// Stand-in for the Eclipse BPEL model's Validate (org.eclipse.bpel.model.Validate): the model of BPEL's <validate>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Validate extends Activity {
	EList<Variable> getVariables();
}
