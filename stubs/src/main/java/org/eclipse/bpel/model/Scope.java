// Stand-in for the Eclipse BPEL model's Scope (org.eclipse.bpel.model.Scope): the model of BPEL's <scope>
package org.eclipse.bpel.model;

public interface Scope extends Activity {
	Boolean getIsolated();

	Boolean getExitOnStandardFault();

	PartnerLinks getPartnerLinks();

	Variables getVariables();

	CorrelationSets getCorrelationSets();

	FaultHandler getFaultHandlers();

	CompensationHandler getCompensationHandler();

	TerminationHandler getTerminationHandler();

	EventHandler getEventHandlers();

	Activity getActivity();
}
