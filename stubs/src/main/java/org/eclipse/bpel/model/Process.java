// Stand-in for the Eclipse BPEL model's Process (org.eclipse.bpel.model.Process): the model of a BPEL <process>
package org.eclipse.bpel.model;

import java.util.List;
import org.eclipse.emf.common.util.EList;

public interface Process extends ExtensibleElement {
	String getName();

	Boolean getSuppressJoinFailure();

	Boolean getExitOnStandardFault();

	EList<Import> getImports();

	PartnerLinks getPartnerLinks();

	Variables getVariables();

	CorrelationSets getCorrelationSets();

	FaultHandler getFaultHandlers();

	EventHandler getEventHandlers();

	Activity getActivity();

	/** Tasks the reader runs once the whole process is read. */
	List<Runnable> getPostLoadRunnables();
}
