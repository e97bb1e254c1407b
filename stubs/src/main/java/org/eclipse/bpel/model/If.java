// Stand-in for the Eclipse BPEL model's If (org.eclipse.bpel.model.If): the model of BPEL's <if>
package org.eclipse.bpel.model;

import org.eclipse.emf.common.util.EList;

public interface If extends Activity {
	Condition getCondition();

	Activity getActivity();

	EList<ElseIf> getElseIf();

	Else getElse();
}
