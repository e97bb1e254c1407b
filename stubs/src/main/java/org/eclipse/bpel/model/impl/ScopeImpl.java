// Stand-in for the Eclipse BPEL model's ScopeImpl: the model of BPEL's <scope>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CompensationHandler;
import org.eclipse.bpel.model.CorrelationSets;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.bpel.model.Scope;
import org.eclipse.bpel.model.TerminationHandler;
import org.eclipse.bpel.model.Variables;

/**
 * Unlike the real class, this stub has no setters, such as setActivity or setIsolated.
 */
public class ScopeImpl extends ActivityImpl implements Scope {
	protected ScopeImpl() {
		super();
	}

	public Boolean getIsolated() {
		return (Boolean) get("isolated");
	}

	public Boolean getExitOnStandardFault() {
		return (Boolean) get("exitOnStandardFault");
	}

	public PartnerLinks getPartnerLinks() {
		return (PartnerLinks) get("partnerLinks");
	}

	public Variables getVariables() {
		return (Variables) get("variables");
	}

	public CorrelationSets getCorrelationSets() {
		return (CorrelationSets) get("correlationSets");
	}

	public FaultHandler getFaultHandlers() {
		return (FaultHandler) get("faultHandlers");
	}

	public CompensationHandler getCompensationHandler() {
		return (CompensationHandler) get("compensationHandler");
	}

	public TerminationHandler getTerminationHandler() {
		return (TerminationHandler) get("terminationHandler");
	}

	public EventHandler getEventHandlers() {
		return (EventHandler) get("eventHandlers");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}
}
