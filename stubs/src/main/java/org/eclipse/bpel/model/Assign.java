// Stand-in for the Eclipse BPEL model's Assign (org.eclipse.bpel.model.Assign): the model of BPEL's <assign>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface Assign extends Activity {
	EList<Copy> getCopy();

	Boolean getValidate();
}
