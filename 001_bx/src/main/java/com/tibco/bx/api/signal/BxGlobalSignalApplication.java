/*
 * Declares a deployed application of global signals: init, upgrade, destroy and undeploy take
 * endpoint or subscriber strings, and lookups by signal name return the signal's definition and
 * its parameters. dispatchSignal sends a map of serializable values under a signal name.
 */
package com.tibco.bx.api.signal;

import com.tibco.bx.core.model.GlobalSignalDefinition;
import com.tibco.pvm.ext.signal.util.PmExtSignalDefinition;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface BxGlobalSignalApplication {

	String getName();

	String getVersion();

	void upgrade(List<GlobalSignalDefinition> extractSignalDefinitions, String notifysubscribers);

	void init(String deployEndpoints);

	boolean destroy(String undeployEndpoints);

	boolean undeploy(String undeployEndpoints);

	public PmExtSignalDefinition getSignalDefinition(String signalName);

	public Collection<BxGlobalSignalParameter> getSignalParameters(String signalName);

	public void dispatchSignal(String signalName, Map<String, Serializable> toDataToSend);

	public boolean isCaseRef();
}
