// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the roster of the system's registries.
package com.tibco.pvm.system.registry;

public interface PmRegistryRoster {
	PmDataTypeRegistry getDataTypeRegistry();
	PmObjectTypeRegistry getObjectTypeRegistry();
}
