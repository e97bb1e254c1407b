// Stand-in for the Eclipse BPEL model's ForEach (org.eclipse.bpel.model.ForEach): the model of BPEL's <forEach>
package org.eclipse.bpel.model;

public interface ForEach extends Activity {
	Variable getCounterName();

	Boolean getParallel();

	Expression getStartCounterValue();

	Expression getFinalCounterValue();

	CompletionCondition getCompletionCondition();

	Activity getActivity();
}
