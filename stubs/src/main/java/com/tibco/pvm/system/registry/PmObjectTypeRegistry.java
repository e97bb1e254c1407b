// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the object types the system defines, found by name.
package com.tibco.pvm.system.registry;

import com.tibco.pvm.api.obj.PmObjectType;

public interface PmObjectTypeRegistry {
	PmObjectType getType(String name);
}
