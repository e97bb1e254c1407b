// Stand-in for the Eclipse BPEL model's RepeatUntil (org.eclipse.bpel.model.RepeatUntil): the model of BPEL's <repeatUntil>
package org.eclipse.bpel.model;

public interface RepeatUntil extends Activity {
	Condition getCondition();

	Activity getActivity();
}
