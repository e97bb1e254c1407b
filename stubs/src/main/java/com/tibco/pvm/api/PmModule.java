// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): a deployment module holding process definitions.
package com.tibco.pvm.api;

import com.tibco.pvm.api.obj.PmObjectType;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.api.util.attr.PmAttributed;

import java.util.List;

public interface PmModule extends PmObject, PmAttributed {
	interface Settings {
		void setSetting(String name, Object value);
	}

	String getName(PmContext context);
	int getVersion(PmContext context);
	PmModule getPrototype(PmContext context);
	PmProcessDefinition createDefinition(PmContext context, PmObjectType processType, String name, PmObjectType rootTaskType);
	PmProcessDefinition getDefinition(PmContext context, String name);
	List<PmProcessDefinition> getDefinitions(PmContext context);
	Settings getLocalSettings(PmContext context);
	boolean isDeployed(PmContext context);
	boolean isFinalized(PmContext context);
	void setReady(PmContext context, boolean ready);
}
