// Stand-in for the Eclipse BPEL model's While (org.eclipse.bpel.model.While): the model of BPEL's <while>
package org.eclipse.bpel.model;

public interface While extends Activity {
	Condition getCondition();

	Activity getActivity();
}
