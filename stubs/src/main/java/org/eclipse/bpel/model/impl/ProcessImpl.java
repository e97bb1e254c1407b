// Stand-in for the Eclipse BPEL model's ProcessImpl: the model of a BPEL <process>, its features kept reflectively.
package org.eclipse.bpel.model.impl;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.bpel.model.Activity;
import org.eclipse.bpel.model.CorrelationSets;
import org.eclipse.bpel.model.EventHandler;
import org.eclipse.bpel.model.FaultHandler;
import org.eclipse.bpel.model.Import;
import org.eclipse.bpel.model.PartnerLinks;
import org.eclipse.bpel.model.Process;
import org.eclipse.bpel.model.Variables;
import org.eclipse.emf.common.util.EList;

/**
 * This stub has getters but no setters, while the Eclipse BPEL ProcessImpl also has setters such
 * as setName, setSuppressJoinFailure and setActivity.
 */
public class ProcessImpl extends ExtensibleElementImpl implements Process {
	protected ProcessImpl() {
		super();
	}

	public String getName() {
		return (String) get("name");
	}

	public Boolean getSuppressJoinFailure() {
		return (Boolean) get("suppressJoinFailure");
	}

	public Boolean getExitOnStandardFault() {
		return (Boolean) get("exitOnStandardFault");
	}

	public EList<Import> getImports() {
		return list("imports");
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

	public EventHandler getEventHandlers() {
		return (EventHandler) get("eventHandlers");
	}

	public Activity getActivity() {
		return (Activity) get("activity");
	}

	private final List<Runnable> postLoadRunnables = new ArrayList<Runnable>();

	public List<Runnable> getPostLoadRunnables() {
		return postLoadRunnables;
	}
}
