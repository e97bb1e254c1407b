// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): registers data types for a module.
package com.tibco.pvm.system.registry;

import com.tibco.pvm.api.PmModule;
import com.tibco.pvm.api.session.PmContext;
import com.tibco.pvm.system.registry.specs.PmXmlDataTypeSpec;

public interface PmDataTypeRegistry {
	void registerType(PmContext context, PmModule module, PmXmlDataTypeSpec spec, boolean replace);
}
