// Stand-in for the host's Process Virtual Machine (com.tibco.pvm): the object types the system defines, found by space and name.
package com.tibco.pvm.system.registry;

import com.tibco.pvm.api.obj.PmObjectSpace;
import com.tibco.pvm.api.obj.PmObjectType;

public interface PmObjectTypeRegistry {
	PmObjectType getType(PmObjectSpace space, String name);
}
